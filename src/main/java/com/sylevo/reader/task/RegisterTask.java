/*
 * Registers the phone number for the app's package id and posts a what-12 message with the raw
 * result in arg2.
 */
package com.sylevo.reader.task;

import android.os.Message;

final class RegisterTask implements Runnable {

	private String phoneNum;
	
	RegisterTask(UserDialog dialog, String phoneNum) {
		this.dialog = dialog;
		this.phoneNum = phoneNum;
	}
	
	@Override
	public final void run() {
		final int result = this.dialog.netService.registerPackage(this.phoneNum, this.dialog.app.getPkgId());
		Message message = Message.obtain();
		message.what = 12;
		message.arg2 = result;
		// Both 1 and -1 give arg1 1 and 0 gives 2; other results leave arg1 at 0, and arg2 still
		// tells them apart.
		if (result == 1 || result == -1) {
			message.arg1 = 1;
		} else if (result == 0) {
			message.arg1 = 2;
		}
		message.obj = new RegisterResultCallback(this);
		this.dialog.handler.sendMessage(message);
	}

	final UserDialog dialog;
}
