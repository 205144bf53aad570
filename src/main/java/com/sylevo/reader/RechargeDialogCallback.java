/*
 * Handles the recharge dialog's result. Result 1 rechecks the VIP cost through the load task, and
 * result 4 reopens the same dialog with this callback. Any other result finishes the board unless
 * progress should be saved.
 */
package com.sylevo.reader;

import com.sylevo.reader.ui.ResultCallback;

final class RechargeDialogCallback implements ResultCallback {
   private ReadingBoardClickListener owner;

   RechargeDialogCallback(ReadingBoardClickListener listener) {
      this.owner = listener;
   }

   @Override
   public final void onResult(int requestCode, int resultCode, int extra) {
      if(resultCode == 1) {
         this.owner.activity.loadTask.checkVipCost();
      } else if(resultCode == 4) {
         ReadingBoardActivity.showRechargeDialog(this.owner.activity, null, this);
      } else if(!this.owner.activity.shouldSaveProgress) {
         this.owner.activity.finish();
      }

   }
}
