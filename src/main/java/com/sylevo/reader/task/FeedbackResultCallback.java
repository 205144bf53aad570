/*
 * Applies the outcome of a feedback submission. It closes the progress dialog if showing, then for
 * result type 5 clears the toast and shows a new one. Only arg1 1 also hides the feedback form;
 * with arg1 2 the form stays open with the typed text so the user can retry.
 */
package com.sylevo.reader.task;

import com.sylevo.reader.ui.ResultCallback;

final class FeedbackResultCallback implements ResultCallback {

	private FeedbackTask task;
	
	FeedbackResultCallback(FeedbackTask task) {
		this.task = task;
	}
	
	@Override
	public final void onResult(int what, int arg1, int arg2) {
		if (this.task.dialog.progressDialog.isShowing()) {
                        this.task.dialog.progressDialog.dismiss();
                }

		// Only message type 5 is treated as a feedback result; other values just close the
		// progress dialog.
		if (what == 5) {
			this.task.dialog.toast.cancel();
			// 得到服务器处理用户反馈请求的结果
			switch (arg1) {
			case 1:
				// 用户反馈提交成功
                                this.task.dialog.toast.setText("\u63d0\u4ea4\u610f\u89c1\u53cd\u9988\u6210\u529f!");
                                this.task.dialog.toast.show();
                                this.task.dialog.hide();
				break;
			case 2:
				// 用户反馈提交失败
                                this.task.dialog.toast.setText("\u7f51\u7edc\u5f02\u5e38,\u63d0\u4ea4\u610f\u89c1\u53cd\u9988\u5931\u8d25.");
                                this.task.dialog.toast.show();
				break;
			}
		}
	}
	
}
