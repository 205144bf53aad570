package com.sylevo.reader;

import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sylevo.reader.util.BackgroundExecutor;

final class OAuthWebViewClient extends WebViewClient {
    private ShareActivity activity;

    OAuthWebViewClient(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Once the user has answered, the service sends the browser to the callback given with
        // the request token; its oauth_verifier buys the access token.
        if (url.startsWith("sylevo://SHARE")) {
            view.setVisibility(View.GONE);
            BackgroundExecutor.execute(new WeiboLoginTask(activity, activity.accessTokenUrl,
                    Uri.parse(url).getQueryParameter("oauth_verifier")));
            return true;
        }
        return false;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        activity.pageFinished = true;
    }
}
