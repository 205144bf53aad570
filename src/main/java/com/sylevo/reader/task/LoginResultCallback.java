/*
 * Applies a login task's outcome to the task's dialog. It closes the progress dialog if showing,
 * and for result type 1 shows a toast chosen by arg1 (1 success, 2 failure, 3 timeout), hiding the
 * soft keyboard only on success. For any result type, the same three values are then passed to the
 * dialog's stored callback, if any, so the caller decides what happens next.
 */
package com.sylevo.reader.task;

import com.sylevo.reader.ui.ResultCallback;
import com.sylevo.reader.util.TextUtils;

/**
 * 用户登录回调
 */
final class LoginResultCallback implements ResultCallback {

	private LoginTask task;
	
	LoginResultCallback(LoginTask task) {
		this.task = task;
	}

	@Override
	public final void onResult(int what, int arg1, int arg2) {
		if (this.task.dialog.progressDialog.isShowing()) {
                        this.task.dialog.progressDialog.dismiss();
                }

		if (what == 1) {
			switch (arg1) {
			case 1:
				// 登录成功
                                TextUtils.hideKeyboard(this.task.dialog.activity);
                                this.task.dialog.toast.setText("\u767b\u5f55\u6210\u529f.");
                                this.task.dialog.toast.show();
				break;
			case 2:
				// 登录失败
                                this.task.dialog.toast.setText("\u7528\u6237ID\u4e0d\u5b58\u5728\u6216\u5bc6\u7801\u9519\u8bef,\u8bf7\u91cd\u8bd5.");
                                this.task.dialog.toast.show();
				break;
			case 3:
				// 网络超时
                                this.task.dialog.toast.setText("\u7f51\u7edc\u8d85\u65f6,\u767b\u5f55\u5931\u8d25,\u8bf7\u91cd\u8bd5.");
                                this.task.dialog.toast.show();
				break;
			}
		}
	
		// When login was started through the switch-user button, the stored callback is a
		// SwitchUserCallback, which opens the user info panel on arg1 1.
		if (this.task.dialog.callback != null) {
			this.task.dialog.callback.onResult(what, arg1, arg2);
		}
	}
	
}
