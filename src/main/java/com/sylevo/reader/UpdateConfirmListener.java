package com.sylevo.reader;

import android.content.DialogInterface;
import android.content.Intent;

import com.sylevo.reader.proto.VersionInfo;
import com.sylevo.reader.service.UpdateAppService;

final class UpdateConfirmListener implements DialogInterface.OnClickListener {
   private UpdateCheckTask task;
   private VersionInfo versionInfo;

   UpdateConfirmListener(UpdateCheckTask task, VersionInfo versionInfo) {
      this.task = task;
      this.versionInfo = versionInfo;
   }

   /**
    * "立即更新" starts the download service with the package path of field 4, relative to the
    * download host; "稍后更新" only closes the dialog.
    */
   @Override
   public final void onClick(DialogInterface dialog, int which) {
      if(which == DialogInterface.BUTTON_POSITIVE) {
         Intent intent = new Intent(this.task.activity, UpdateAppService.class);
         intent.putExtra("upgrade_url", this.versionInfo.getSource());
         this.task.activity.startService(intent);
      }

      dialog.dismiss();
   }
}
