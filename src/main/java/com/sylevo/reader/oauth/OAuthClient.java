/*
 * Signs OAuth 1.0 requests with HMAC-SHA1 and runs the two-step token exchange. createBaseParams
 * builds the protocol parameters; callers append their own, and sign sorts them, builds the base
 * string and appends the signature. requestToken and then accessToken POST the signed query
 * through HttpManager and store the returned token and secret in this object. Later calls to
 * createBaseParams and hmacSha1 read that state, so each step's result feeds into how the next
 * request is signed.
 */
package com.sylevo.reader.oauth;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.security.SecureRandom;
import java.util.Random;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.client.methods.HttpPost;

import android.util.Base64;

import com.sylevo.reader.http.HttpManager;
import com.sylevo.reader.util.TextUtils;

public final class OAuthClient implements OAuthService {

	private String consumerKey;
	private String consumerSecret;
	/**
	 * Both are null unless given to the four-argument constructor, and both are overwritten by
	 * each successful requestToken or accessToken.
	 */
	private String token;
	private String tokenSecret;
	/**
	 * Produces the per-request nonce in createBaseParams.
	 */
	private Random random = new SecureRandom();
	/**
	 * Set only by accessToken, and only when its response splits into at least eight pieces.
	 */
	private String userId;

	/**
	 * Returns the Base64-encoded HMAC-SHA1 of the base string, keyed with
	 * "consumerSecret&amp;tokenSecret", or null on failure.
	 */
	private String hmacSha1(String baseString) {
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			StringBuffer sb = TextUtils.obtainStringBuffer();
			// The '&' is appended even when there is no token secret, so before any token exchange
			// the key is the consumer secret followed by a bare '&'.
			sb.append(consumerSecret).append('&');
			if (tokenSecret != null) {
				sb.append(tokenSecret);
			}
			String key = sb.toString();
			mac.init(new SecretKeySpec(key.getBytes("utf-8"), "HmacSHA1"));
			byte[] result = mac.doFinal(baseString.getBytes("utf-8"));
			// NO_WRAP keeps the signature on one line with no trailing newline, so it can be
			// URL-encoded into the query string as is.
			return new String(Base64.encode(result, Base64.NO_WRAP));
		} catch (Exception e) {
			// Any failure yields null rather than an exception, and sign passes that null on to
			// urlEncode.
			return null;
		}
	}

	/**
	 * <p>
	 * Signs the sorted parameters with the HMAC-SHA1 signature method.
	 * </p>
	 * 
	 * @return url query string with the "oauth_signature" parameter appended
	 */
	@Override
	public final String sign(String httpMethod, String url, List baseParams) {
		StringBuffer sb = TextUtils.obtainStringBuffer();

		// sort the request params
		Collections.sort(baseParams);

		// build the query string after sorted
		for (int i = 0; i < baseParams.size(); i++) {
			if (i > 0) {
				sb.append('&');
			}
			OAuthParam param = (OAuthParam) baseParams.get(i);
			// Values are appended exactly as stored, without encoding here; for example b=2 and
			// a=1 become "a=1&b=2".
			sb.append(param.getName()).append('=').append(param.getValue());
		}
		String queryString = sb.toString();

		// format base string
		sb = TextUtils.obtainStringBuffer();
		// The base string is the method, the encoded URL and the encoded sorted query, joined by
		// '&'.
		sb.append(httpMethod).append('&');
		sb.append(TextUtils.urlEncode(url));
		sb.append('&');
		sb.append(TextUtils.urlEncode(queryString));
		String baseString = sb.toString();

		// encoding and signature
		String signatureBaseString = hmacSha1(baseString);
		sb = TextUtils.obtainStringBuffer();
		sb.append(queryString);
		sb.append("&oauth_signature=");
		// The Base64 signature can contain '+', '/' and '=', so it is encoded before being
		// appended as the last parameter.
		sb.append(TextUtils.urlEncode(signatureBaseString));

		return sb.toString();
	}

	@Override
	public final List createBaseParams() {
		List params = new ArrayList(6);
		params.add(new OAuthParam("oauth_consumer_key", consumerKey));
		// Masking with Long.MAX_VALUE clears the sign bit, so the nonce is never negative; a draw
		// of -1 becomes 9223372036854775807.
		params.add(new OAuthParam("oauth_nonce", String.valueOf(random.nextLong() & Long.MAX_VALUE)));
		params.add(new OAuthParam("oauth_signature_method", "HMAC-SHA1"));
		// Timestamp in whole seconds since the epoch.
		params.add(new OAuthParam("oauth_timestamp", String.valueOf(System.currentTimeMillis() / 1000)));

		// Omitted until a token exists, so the first requestToken call is signed without
		// oauth_token.
		if (token != null) {
			params.add(new OAuthParam("oauth_token", token));
		}

		params.add(new OAuthParam("oauth_version", "1.0"));
		return params;
	}

	@Override
	public final boolean requestToken(HttpPost post, String url, String callback) {
		List params = createBaseParams();
		// The callback is encoded here because sign appends values unencoded.
		params.add(new OAuthParam("oauth_callback", TextUtils.urlEncode(callback)));
		String queryString = sign("POST", url, params);
		String result = HttpManager.getInstance().post(post, url, queryString);
		if (result != null) {
			// Splitting on both '&' and '=' turns "a=T&b=S" into [a, T, b, S], so indexes 1 and 3
			// are the first two values; the token is expected first and the secret second.
			String[] nvs = result.split("[&=]");
			// A shorter response leaves the token state unchanged and returns false.
			if (nvs.length >= 4) {
				this.token = nvs[1];
				this.tokenSecret = nvs[3];
				return true;
			}
		}
		return false;
	}

	@Override
	public final String getToken() {
		return token;
	}

	@Override
	public final boolean accessToken(HttpPost post, String url, String verifier) {
		List params = createBaseParams();
		params.add(new OAuthParam("oauth_verifier", verifier));
		String queryString = sign("POST", url, params);
		String result = HttpManager.getInstance().post(post, url, queryString);
		if (result != null) {
			String[] nvs = result.split("[&=]");
			if (nvs.length >= 4) {
				this.token = nvs[1];
				this.tokenSecret = nvs[3];
				// Index 7 is the fourth value: "a=T&b=S&c=x&d=U" splits into eight pieces and sets
				// userId to U.
				if (nvs.length >= 8) {
					this.userId = nvs[7];
				}
				return true;
			}
		}
		return false;
	}

	@Override
	public final String getTokenSecret() {
		return tokenSecret;
	}

	@Override
	public final String getUserId() {
		return userId;
	}

	public OAuthClient(String consumerKey, String consumerSecret) {
		this.consumerKey = consumerKey;
		this.consumerSecret = consumerSecret;
	}

	/**
	 * Lets stored access credentials sign requests directly, without going through the exchange
	 * again.
	 */
	public OAuthClient(String consumerKey, String consumerSecret, String token, String tokenSecret) {
		this(consumerKey, consumerSecret);
		this.token = token;
		this.tokenSecret = tokenSecret;
	}

}
