/*
 * Handles the user dialog opened before recharging. Result 1 hides the popup panel and rechecks
 * the VIP cost. Any other result hides the top menu and finishes the board unless progress should
 * be saved.
 */
package com.sylevo.reader;

import com.sylevo.reader.ui.ResultCallback;

final class RechargeResultCallback implements ResultCallback {
   private ReadingBoardClickListener owner;

   RechargeResultCallback(ReadingBoardClickListener listener) {
      this.owner = listener;
   }

   @Override
   public final void onResult(int requestCode, int resultCode, int extra) {
      if(resultCode == 1) {
         this.owner.activity.popupPanel.hidePanel();
         this.owner.activity.loadTask.checkVipCost();
      } else {
         this.owner.activity.hideTopMenu();
         if(!this.owner.activity.shouldSaveProgress) {
            this.owner.activity.finish();
         }
      }

   }
}
