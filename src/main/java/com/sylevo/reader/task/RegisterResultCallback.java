/*
 * Applies the outcome of a registration request. It closes the progress dialog if showing and
 * clears any pending toast, then picks a message from arg1 and arg2. When arg1 is 1, arg2 1 hides
 * the panel with one toast, and any other arg2 leaves the panel open with another. arg1 2 shows a
 * third toast and keeps the panel; other arg1 values show nothing. Unlike the login callback, it
 * does not forward the result to the dialog's callback.
 */
package com.sylevo.reader.task;

import com.sylevo.reader.ui.ResultCallback;

/**
 * 用户注册回调
 */
final class RegisterResultCallback implements ResultCallback {

	private RegisterTask task;
	
	RegisterResultCallback(RegisterTask task) {
		this.task = task;
	}
	
	@Override
	public final void onResult(int what, int arg1, int arg2) {
		if (this.task.dialog.progressDialog.isShowing()) {
                        this.task.dialog.progressDialog.dismiss();
                }

		this.task.dialog.toast.cancel();
		if (arg1 == 1) {
			if (arg2 == 1) {
                                this.task.dialog.hidePanel();
                                this.task.dialog.toast.setText("\u63d0\u4ea4\u6ce8\u518c\u6210\u529f,\u8bf7\u7559\u610f\u56de\u590d\u77ed\u4fe1.\u6210\u529f\u6ce8\u518c\u540e\u60a8\u5c06\u53ef\u4ee5\u4f7f\u7528\u60a8\u7684\u624b\u673a\u53f7\u548c\u77ed\u4fe1\u56de\u590d\u4e2d\u7684\u5bc6\u7801\u767b\u5f55\u679c\u7c92,\u5c3d\u4eab\u6d77\u91cf\u9605\u8bfb.");
                                this.task.dialog.toast.show();
			} else {
                                this.task.dialog.toast.setText("\u60a8\u63d0\u4ea4\u7684\u624b\u673a\u53f7\u7801\u5df2\u7ecf\u662f\u679c\u7c92\u6ce8\u518c\u7528\u6237,\u4e0d\u80fd\u91cd\u590d\u6ce8\u518c.");
                                this.task.dialog.toast.show();
			}
                } else if (arg1 == 2) {
                        this.task.dialog.toast.setText("\u7f51\u7edc\u6545\u969c,\u6ce8\u518c\u5931\u8d25,\u8bf7\u7a0d\u540e\u518d\u8bd5.");
                        this.task.dialog.toast.show();
                }
	}
	
}
