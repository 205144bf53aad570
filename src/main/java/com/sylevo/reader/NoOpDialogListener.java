/*
 * Ignores clicks on a dialog button: onClick has an empty body, so pressing the button runs no
 * code here.
 */
package com.sylevo.reader;

import android.content.DialogInterface;

final class NoOpDialogListener implements DialogInterface.OnClickListener {
   private SylevoHomeActivity activity;

   NoOpDialogListener(SylevoHomeActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
   }
}
