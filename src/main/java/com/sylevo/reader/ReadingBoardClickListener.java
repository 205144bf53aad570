/*
 * Handles the buttons of the reading screen's VIP charge prompt. Clicks on the charge dialog view
 * itself are ignored, and any other click first hides the open panel. Cancel finishes the board
 * unless progress should be saved. Recharge opens the user dialog for a guest and the recharge
 * dialog otherwise. Both resume buttons restart reading; the second also turns off the charge
 * prompt and tells the user where to turn it back on.
 */
package com.sylevo.reader;

import android.view.View;

final class ReadingBoardClickListener implements View.OnClickListener {
   final ReadingBoardActivity activity;

   ReadingBoardClickListener(ReadingBoardActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
      if(view != this.activity.chargeDialogView) {
         this.activity.hidePanelIfVisible();
         int viewId = view.getId();
         switch(viewId) {
         case R.id.btnCancelVipPromptDialog:
            if(!this.activity.shouldSaveProgress) {
               this.activity.finish();
            }
            break;
         default:
            break;
         case R.id.btnRechargeJump:
            if(this.activity.app.getUserInfo() == null) {
               ReadingBoardActivity.showUserDialog(this.activity, new RechargeResultCallback(this));
            } else {
               ReadingBoardActivity.showRechargeDialog(this.activity, null, new RechargeDialogCallback(this));
            }
            break;
         case R.id.btnResumeRead:
            ReadingBoardActivity.showOpeningAndRun(this.activity);
            break;
         case R.id.btnResumeReadAndNoPromptAnyMore:
            this.activity.toast.setText("您可以在\"设置\"里重新开启\"VIP章节收费提醒\".");
            this.activity.toast.show();
            this.activity.settings.askCharge = false;
            ReadingBoardActivity.showOpeningAndRun(this.activity);
         }

      }
   }
}
