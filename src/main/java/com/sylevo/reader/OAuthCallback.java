/*
 * Reacts to the result of fetching a Weibo request token. On resultType 1 it builds the sign-in
 * address from params.title and the client's token, and opens it in the activity's WebView with
 * the share clients attached. Any other value shows an error toast and ends the share.
 */
package com.sylevo.reader;

import android.view.View;
import android.webkit.WebView;

import com.sylevo.reader.ui.ResultCallback;
import com.sylevo.reader.util.TextUtils;

final class OAuthCallback implements ResultCallback
{

	private RequestTokenTask params;

	OAuthCallback(RequestTokenTask params)
	{
		this.params = params;
	}

	@Override
	public final void onResult(final int requestType, final int resultType, final int resultCode)
	{
		if (resultType == 1)
		{
			// The link is params.title followed by the client's request token, so title must hold the
			// address prefix.
			String oauthUrl = TextUtils.obtainStringBuilder().append(params.title).append(params.activity.weiboClient.getToken()).toString();
			ShareActivity activity = params.activity;
			WebView oauthBrowser = (WebView) activity.findViewById(R.id.oauthBrowser);
			oauthBrowser.setVisibility(View.VISIBLE);
			oauthBrowser.requestFocus();
			oauthBrowser.setWebChromeClient(new ShareWebChromeClient(this.params.activity));
			oauthBrowser.setWebViewClient(new OAuthWebViewClient(activity));
			// JavaScript is turned on before loadUrl so the sign-in page's scripts run from its
			// first load.
			oauthBrowser.getSettings().setJavaScriptEnabled(true);
			oauthBrowser.loadUrl(oauthUrl);
		}
		else
		{
			this.params.activity.showToast("获取微博认证字串失败");
			this.params.activity.finishShare();
		}
	}

}
