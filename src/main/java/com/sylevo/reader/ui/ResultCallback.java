/*
 * Callback receiving a message type, a result code and a socket error code.
 */
package com.sylevo.reader.ui;

public interface ResultCallback {
	void onResult(int msgType, int result, int socketError);
}
