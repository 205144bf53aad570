/*
 * Button listener that closes the dialog it is attached to, whichever button was pressed.
 */
package com.sylevo.reader;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnClickListener {
   private UpdateCheckTask task;

   DialogDismissListener(UpdateCheckTask task) {
      this.task = task;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      dialog.dismiss();
   }
}
