package com.sylevo.reader;

import com.sylevo.reader.ui2.ResultCallback;

final class RechargeDialogCallback implements ResultCallback {
   private ReadingBoardClickListener owner;

   RechargeDialogCallback(ReadingBoardClickListener listener) {
      this.owner = listener;
   }

   @Override
   public final void onResult(int requestCode, int resultCode, int extra) {
      // Result 1 restarts the chapter load, and 4 reopens the recharge flow with this same
      // callback. Any other result ends reading unless progress is to be saved.
      if(resultCode == 1) {
         ChapterLoadTask2.startChapterLoad(this.owner.activity.loadTask);
      } else if(resultCode == 4) {
         ReadingBoardActivity.showRechargeFlow(this.owner.activity, null, this);
      } else if(!this.owner.activity.shouldSaveProgress) {
         this.owner.activity.finish();
      }

   }
}
