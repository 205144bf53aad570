package com.sylevo.reader.weibo;

import org.apache.http.client.methods.HttpPost;

/**
 * Weibo poster
 *
 */
public interface WeiboPoster {
	/**
	 * Send status
	 * @param httpPost request instance
	 * @param status status content
	 * @return server response
	 */
	String send(HttpPost httpPost, String status);
}
