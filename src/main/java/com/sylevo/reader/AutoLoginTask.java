/*
 * Restores the session: the app's user, or else the stored one, is synced and set back on the app.
 * Online time is then reported, even when no user was found and the user is null.
 */
package com.sylevo.reader;

import com.sylevo.reader.model.UserInfo;

final class AutoLoginTask implements Runnable {
   private SylevoHomeActivity activity;

   AutoLoginTask(SylevoHomeActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void run() {
      UserInfo user = this.activity.app.getUserInfo();
      if(user == null) {
         user = this.activity.storage.loadUser();
      }

      if(user != null) {
         int attempt = 0;

         // retry the login up to five times while it reports status 2
         while(true) {
            ++attempt;
            // After five results of 2 the sixth pass skips the sync, and the user is still set on
            // the app.
            if(attempt > 5 || this.activity.accessManager.syncUserData(user) != 2) {
               this.activity.app.setUserInfo(user);
               break;
            }
         }
      }

      this.activity.reportOnlineTime(user);
   }
}
