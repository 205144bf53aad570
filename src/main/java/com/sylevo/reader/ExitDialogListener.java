/*
 * Handles the exit dialog's confirm button: it cancels any pending update check, interrupting it
 * if it is running, and then finishes the home activity.
 */
package com.sylevo.reader;

import android.content.DialogInterface;

final class ExitDialogListener implements DialogInterface.OnClickListener {
   private SylevoHomeActivity activity;

   ExitDialogListener(SylevoHomeActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      if(this.activity.updateCheckTask != null) {
         this.activity.updateCheckTask.cancel(true);
      }

      this.activity.finish();
   }
}
