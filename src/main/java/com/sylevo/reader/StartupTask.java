/*
 * Runs the home screen's startup work on a background thread. It does the auto-login, loads the
 * home-screen items when no cached copy exists, and waits out the splash delay. It then sends
 * message 3, carrying a StartupCallback, to the activity's handler.
 */
package com.sylevo.reader;

import android.os.Message;

import com.sylevo.reader.storage.CacheStore;

final class StartupTask implements Runnable {
   final SylevoHomeActivity activity;

   StartupTask(SylevoHomeActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void run() {
      long startTime = System.currentTimeMillis();
      this.activity.startAutoLogin();
      if(CacheStore.loadHomeScreen() == null) {
         this.activity.accessManager.loadHomeScreenItems(this.activity, 10);
      }

      // keep the splash screen up for at least one second
      int remaining = (int)(1000L - (System.currentTimeMillis() - startTime));
      // The thread sleeps only for what is left of the second, e.g. 400 ms of work leaves 600 ms.
      // An interrupt cuts the wait short, but the message is still sent.
      if(remaining > 0) {
         try {
            Thread.sleep((long)remaining);
         } catch (InterruptedException e) {
            ;
         }
      }

      Message message = Message.obtain();
      message.what = 3;
      StartupCallback callback = new StartupCallback(this);
      message.obj = callback;
      this.activity.handler.sendMessage(message);
   }
}
