package com.sylevo.reader.task;

import android.os.Message;

import com.sylevo.reader.model.UserInfo;

/**
 * Sends feedback off the UI thread and posts message type 5, with arg1 1 on success and 2 on
 * failure.
 */
final class FeedbackTask implements Runnable {

	private String key;
	
	FeedbackTask(FeedbackDialog context, String feedback) {
		this.state = context;
		this.key = feedback;
	}
	
	@Override
	public final void run() {
		final UserInfo user = this.state.app.getUserInfo();
		// With no signed-in user, an empty nickname is sent.
		final boolean result = this.state.accountManager.addFeedback(user != null ? user.nickname : "", String.valueOf(this.state.app.getVersionCode()), this.key);
		Message message = Message.obtain();
		message.what = 5;
		message.obj = new FeedbackResultCallback(this);
		if (result) {
			message.arg1 = 1;
		} else {
			message.arg1 = 2;
		}
		this.state.handler.sendMessage(message);
	}

	final FeedbackDialog state;
}
