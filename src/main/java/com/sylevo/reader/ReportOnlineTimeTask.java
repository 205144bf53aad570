/*
 * Reports online time for the user the app currently holds, passing null when no one is signed in.
 */
package com.sylevo.reader;

import com.sylevo.reader.model.UserInfo;

final class ReportOnlineTimeTask implements Runnable {
   private SylevoHomeActivity activity;

   ReportOnlineTimeTask(SylevoHomeActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void run() {
      SylevoHomeActivity homeActivity = this.activity;
      UserInfo user = this.activity.app.getUserInfo();
      homeActivity.reportOnlineTime(user);
   }
}
