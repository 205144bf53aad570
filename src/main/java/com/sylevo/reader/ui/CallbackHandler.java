/*
 * Hands each message to the ResultCallback held in its obj, with what, arg1 and arg2; any other
 * obj fails the cast.
 */
package com.sylevo.reader.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

public final class CallbackHandler extends Handler {

	public CallbackHandler(Toast toast) {
		this.toast = toast;
	}
	
	@Override
	public final void handleMessage(Message message) {
		ResultCallback callback = (ResultCallback)message.obj;
		callback.onResult(message.what, message.arg1, message.arg2);
	}
	
	private Toast toast;
}
