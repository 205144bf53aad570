/*
 * Decides whether HttpClient repeats a failed request. It stops once the attempt count passes the
 * limit, which is NetService.instance.retryLimit when positive and 3 otherwise. Within that limit
 * it retries only on network-level failures.
 */
package com.sylevo.reader.http;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;

import org.apache.http.NoHttpResponseException;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.protocol.HttpContext;

final class RequestRetryHandler implements HttpRequestRetryHandler {
	@Override
	public final boolean retryRequest(IOException exception,
			int executionCount, HttpContext context) {

		// A positive retryLimit replaces the default limit of 3; for example, 5 allows retries
		// while executionCount stays at or below 5.
		if (NetService.instance.retryLimit > 0) {
			// With retryLimit 2, the third call (executionCount 3) returns false.
			if (executionCount > NetService.instance.retryLimit) return false;
		} else if (executionCount > 3) return false;
		
		// Within the limit, only read or connect timeouts, a missing response and socket errors
		// lead to a retry, and any other IOException ends the request at once.
		return (exception instanceof SocketTimeoutException) ||
			(exception instanceof ConnectTimeoutException) ||
			(exception instanceof NoHttpResponseException) ||
			(exception instanceof SocketException);
	}
}
