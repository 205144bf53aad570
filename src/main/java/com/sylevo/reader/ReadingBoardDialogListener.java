/*
 * Callback for a dialog raised during chapter loading. The top menu always hides. Request 6 with
 * result 1 also hides the prompt panel and marks the chapter loaded. Whatever the result, the
 * board finishes when progress should not be saved.
 */
package com.sylevo.reader;

import com.sylevo.reader.ui.ResultCallback;

final class ReadingBoardDialogListener implements ResultCallback {
   private LoadChapterTask owner;

   ReadingBoardDialogListener(LoadChapterTask task) {
      this.owner = task;
   }

   @Override
   public final void onResult(int requestCode, int resultCode, int extra) {
      this.owner.activity.hideTopMenu();
      if(requestCode == 6 && resultCode == 1) {
         this.owner.activity.promptPanel.hidePanel();
         ReadingBoardActivity.markChapterLoaded(this.owner.activity);
      }

      if(!this.owner.activity.shouldSaveProgress) {
         this.owner.activity.finish();
      }

   }
}
