/*
 * Applies a RechargeTask's outcome. It dismisses the progress dialog, and for type 6 shows a
 * toast, hiding the recharge panel only when arg1 is 1; on arg1 2 the panel stays open with the
 * entered number. The unchanged values then go to the dialog's callback, which therefore sees type
 * 6 with arg1 1 or 2 from here, besides the 3 and 4 sent by the dialog's cancel buttons.
 */
package com.sylevo.reader.task;

import com.sylevo.reader.ui.ResultCallback;

final class RechargeResultCallback implements ResultCallback {

	private RechargeTask task;
	
	RechargeResultCallback(RechargeTask task) {
		this.task = task;
	}
	
	@Override
	public final void onResult(int what, int arg1, int arg2) {
		if (this.task.dialog.progressDialog != null) {
			this.task.dialog.progressDialog.dismiss();
		}
		
		if (what == 6) {
			this.task.dialog.toast.cancel();
			switch (arg1) {
			case 1:
				// 成功提交充值请求
                                this.task.dialog.hidePanel();
                                this.task.dialog.toast.setText("\u6210\u529f\u53d1\u9001\u5145\u503c\u8bf7\u6c42,\u8bf7\u7559\u610f\u77ed\u4fe1\u56de\u590d.");
                                this.task.dialog.toast.show();
				break;
			case 2:
				// 提交充值请求出现异常
                                this.task.dialog.toast.setText("\u7f51\u7edc\u5f02\u5e38,\u53d1\u9001\u5145\u503c\u8bf7\u6c42\u5931\u8d25.");
                                this.task.dialog.toast.show();
				break;
			}
		}
		
		if (this.task.dialog.callback != null) {
			// 通知相关回调接口
			this.task.dialog.callback.onResult(what, arg1, arg2);
		} 
	}
	
}
