/*
 * Installed by the switch-user button as the login callback. When a login result arrives with arg1
 * 1, it reads the now-current user from the application and opens the user info panel; otherwise
 * it leaves the login panel as it is.
 */
package com.sylevo.reader.task;

import com.sylevo.reader.model.UserInfo;
import com.sylevo.reader.ui.ResultCallback;

final class SwitchUserCallback implements ResultCallback {

	private UserDialog dialog;
	
	SwitchUserCallback(UserDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public final void onResult(int what, int arg1, int arg2) {
		if (arg1 == 1) {
			// 展现用户信息面板
			UserInfo userInfo = this.dialog.app.getUserInfo();
			this.dialog.showPanel(userInfo);
		}
	}

}
