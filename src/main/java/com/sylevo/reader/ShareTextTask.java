/*
 * Posts the share text on a background thread and keeps the request in authRequest while it runs.
 * It then hands the outcome to the activity's handler as message 15, with a ShareResultCallback as
 * the object and arg1 set to 1 when a response came back or 4 when it was null.
 */
package com.sylevo.reader;

import android.os.Message;

import org.apache.http.client.methods.HttpPost;

final class ShareTextTask implements Runnable {
   final ShareActivity activity;
   private String content;

   ShareTextTask(ShareActivity activity, String content) {
      this.activity = activity;
      this.content = content;
   }

   @Override
   public final void run() {
      this.activity.authRequest = new HttpPost();
      String response = this.activity.weiboAuth.send(this.activity.authRequest, this.content);
      this.activity.authRequest = null;
      Message message = Message.obtain();
      message.what = 15;
      byte resultCode;
      if(response != null) {
         resultCode = 1;
      } else {
         resultCode = 4;
      }

      message.arg1 = resultCode;
      ShareResultCallback callback = new ShareResultCallback(this);
      message.obj = callback;
      this.activity.handler.sendMessage(message);
   }
}
