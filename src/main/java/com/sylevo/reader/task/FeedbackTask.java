/*
 * Sends the user's feedback with the account nickname and the app version code through the network
 * service, then posts a what-5 message whose arg1 is 1 on success or 2 on failure.
 */
package com.sylevo.reader.task;

import android.os.Message;

import com.sylevo.reader.model.UserInfo;

final class FeedbackTask implements Runnable {

	private String feedback;
	
	FeedbackTask(FeedbackDialog dialog, String feedback) {
		this.dialog = dialog;
		this.feedback = feedback;
	}
	
	@Override
	public final void run() {
		final UserInfo user = this.dialog.app.getUserInfo();
		// With no user signed in, an empty nickname is sent instead.
		final boolean result = this.dialog.netService.addFeedback(user != null ? user.nickname : "", String.valueOf(this.dialog.app.getVersionCode()), this.feedback);
		Message message = Message.obtain();
		message.what = 5;
		message.obj = new FeedbackResultCallback(this);
		if (result) {
			message.arg1 = 1;
		} else {
			message.arg1 = 2;
		}
		this.dialog.handler.sendMessage(message);
	}

	final FeedbackDialog dialog;
}
