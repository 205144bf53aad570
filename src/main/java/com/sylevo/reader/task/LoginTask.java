/*
 * Checks the id and password with the network service on the running thread, retrying while it
 * answers 2, and posts a what-1 message to the dialog's handler.
 */
package com.sylevo.reader.task;

import android.os.Message;

import com.sylevo.reader.model.UserInfo;

final class LoginTask implements Runnable {

	private String userId;
	private String password;

	LoginTask(UserDialog dialog, String userId, String password) {
		this.dialog = dialog;
		this.userId = userId;
		this.password = password;
	}
	
	@Override
	public final void run() {
		final UserInfo user = new UserInfo(this.userId, this.password);
		int result = 0;
		// Up to three attempts while the result is 2.
		for (int i = 0; ++i <= 3; ) {
			result = this.dialog.netService.syncUserData(user);
			if (result != 2) {
				break;
			}
		}
		Message message = Message.obtain();
		message.obj = new LoginResultCallback(this);
		message.what = 1;
		// Result 1 gives arg1 1 after storing the user in the app and in storage, 0 gives 2, and a
		// 2 left after three tries gives 3; any other result leaves arg1 at 0.
		switch (result) {
			case 0:
				message.arg1 = 2;
			break;
			
			case 1:
				this.dialog.app.setUserInfo(user);
				this.dialog.storage.saveUser(user);
				message.arg1 = 1;
			break;
			
			case 2:
				message.arg1 = 3;
			break;
		}
		this.dialog.handler.sendMessage(message);
	}

	final UserDialog dialog;
}
