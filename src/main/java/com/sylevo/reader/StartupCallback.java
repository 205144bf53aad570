/*
 * Runs once the startup work is done. It leaves fullscreen, sets the main layout and builds its
 * views. It then starts an update check only when autoCheckNewVersion is set, storing the task on
 * the activity so that the exit dialog can cancel it.
 */
package com.sylevo.reader;

import com.sylevo.reader.ui.ResultCallback;
import com.sylevo.reader.util.TextUtils;

final class StartupCallback implements ResultCallback {
   private StartupTask task;

   StartupCallback(StartupTask task) {
      this.task = task;
   }

   @Override
   public final void onResult(int requestCode, int resultCode, int extra) {
      TextUtils.setFullscreen(this.task.activity, false);
      this.task.activity.setContentView(R.layout.main);
      this.task.activity.initViews();
      if(this.task.activity.app.getSettings().autoCheckNewVersion) {
         this.task.activity.updateCheckTask = new UpdateCheckTask(this.task.activity, false, null);
         this.task.activity.updateCheckTask.execute(new Void[0]);
      }

   }
}
