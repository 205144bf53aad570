package com.sylevo.reader;

import android.content.DialogInterface;

final class ReadingCancelListener implements DialogInterface.OnCancelListener {
   private ReadingBoardActivity activity;

   ReadingCancelListener(ReadingBoardActivity activity) {
      this.activity = activity;
   }

   /**
    * Cancelling the opening spinner stops the load, and closes the screen if nothing has been shown
    * yet.
    */
   @Override
   public final void onCancel(DialogInterface dialog) {
      if(this.activity.loadTask != null) {
         this.activity.loadTask.cancel(true);
      }

      if(!this.activity.shouldSaveProgress) {
         this.activity.finish();
      }

   }
}
