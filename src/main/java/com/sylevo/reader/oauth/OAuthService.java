/*
 * Declares OAuth request signing, creation of the base parameters, and the request-token then
 * access-token exchange, plus getters for the token, secret and user id it obtains.
 */
package com.sylevo.reader.oauth;

import java.util.List;

import org.apache.http.client.methods.HttpPost;

public interface OAuthService {

	public String sign(String method, String url, List baseParams);

	public List createBaseParams();

	public boolean requestToken(HttpPost httpRequest, String url, String callback);

	public String getToken();

	public boolean accessToken(HttpPost httpRequest, String url, String verifier);

	public String getTokenSecret();

	public String getUserId();
}
