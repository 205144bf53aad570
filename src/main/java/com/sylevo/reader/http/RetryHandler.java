/*
 * Decides whether HttpClient resends a request after an I/O failure: only for the four network
 * error types checked below, and only while the execution count is at most 3.
 */
package com.sylevo.reader.http;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;

import org.apache.http.NoHttpResponseException;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.protocol.HttpContext;

/**
 * Retries the given request when the following errors occur:
 * 
 *     java.net.SocketTimeoutException
 *     org.apache.http.conn.ConnectTimeoutException
 *     org.apache.http.NoHttpResponseException
 *     java.net.SocketException
 * 
 */
final class RetryHandler implements HttpRequestRetryHandler {

	public final boolean retryRequest(IOException ex, int execution, HttpContext httpContext) {
		// HttpClient passes execution as 1 after the first failure, so counts 1 to 3 allow three
		// retries, four attempts in all.
		boolean retry = (execution <= 3);
		retry = retry && ((ex instanceof SocketTimeoutException) || (ex instanceof ConnectTimeoutException)
				|| (ex instanceof NoHttpResponseException) || (ex instanceof SocketException));
		return retry;
	}
}
