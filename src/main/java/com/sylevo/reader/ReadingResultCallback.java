package com.sylevo.reader;

import com.sylevo.reader.ui.ResultCallback;

final class ReadingResultCallback implements ResultCallback {
   private ReadingBoardActivity activity;

   ReadingResultCallback(ReadingBoardActivity activity) {
      this.activity = activity;
   }

   /**
    * The result of BackgroundOpenTask: 1 shows the opened chapter, anything else reports the failure
    * and closes the screen if nothing has been shown yet.
    */
   @Override
   public final void onResult(int requestCode, int resultCode, int extra) {
      this.activity.openingDialog.dismiss();
      if(resultCode == 1) {
         this.activity.loadTask.showChapter();
      } else {
         this.activity.showToast("网络异常,加载章节内容失败.");
         if(!this.activity.shouldSaveProgress) {
            this.activity.finish();
         }
      }

   }
}
