/*
 * Posts a status update the same way as the other poster: the URL-encoded text is added to the
 * base OAuth parameters as status, the list is signed for POST to statuses/update.json, and
 * HttpManager sends the signed query and returns the reply. The host comes from the system
 * property sylevo.weibo, with a fixed default.
 */
package com.sylevo.reader.weibo;

import com.sylevo.reader.http.HttpManager;
import com.sylevo.reader.oauth.OAuthParam;
import com.sylevo.reader.oauth.OAuthService;
import com.sylevo.reader.util.TextUtils;

import java.util.List;

import org.apache.http.client.methods.HttpPost;

/**
 * Sina weibo poster
 *
 */
public final class SinaWeiboPoster implements WeiboPoster {
	/** OAuth service */
	private OAuthService oauth;
	
	/**
	 * @param oauth OAuth service
	 */
	public SinaWeiboPoster(OAuthService oauth) {
		this.oauth = oauth;
	}
	
	@Override
	public String send(HttpPost httpPost, String status) {
		List<OAuthParam> params = oauth.createBaseParams();
		params.add(new OAuthParam("status", TextUtils.urlEncode(status)));
		// Signs for the exact URL posted to below; only the status parameter is added, with no
		// format parameter.
		String query = oauth.sign("POST", "http://" + System.getProperty("sylevo.weibo", "api.t.sina.com.cn") + "/statuses/update.json", params);
		return HttpManager.getInstance().post(
				httpPost, "http://" + System.getProperty("sylevo.weibo", "api.t.sina.com.cn") + "/statuses/update.json", query);
	}
}
