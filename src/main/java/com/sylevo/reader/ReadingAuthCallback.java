package com.sylevo.reader;

import com.sylevo.reader.ui.ResultCallback;

final class ReadingAuthCallback implements ResultCallback {
   private LoadChapterTask owner;

   ReadingAuthCallback(LoadChapterTask task) {
      this.owner = task;
   }

   @Override
   public final void onResult(int requestCode, int resultCode, int extra) {
      // Result 1 (logged in) closes the login panel and runs the VIP check again. Any other result
      // ends reading unless progress is to be saved.
      if(resultCode == 1) {
         this.owner.activity.popupPanel.hidePanel();
         this.owner.checkVipCost();
      } else {
         this.owner.activity.hideTopMenu();
         if(!this.owner.activity.shouldSaveProgress) {
            this.owner.activity.finish();
         }
      }

   }
}
