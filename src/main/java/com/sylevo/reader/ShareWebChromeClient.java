/*
 * Shows page-loading progress in the share screen's title, such as "正在加载...45%". At 100, or when
 * pageFinished is set, it switches to the share-target title chosen by whether weiboSp equals
 * "sina", and clears pageFinished.
 */
package com.sylevo.reader;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.sylevo.reader.util.TextUtils;

final class ShareWebChromeClient extends WebChromeClient {
    private ShareActivity activity;

    ShareWebChromeClient(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(WebView view, int newProgress) {
        if (activity.pageFinished || newProgress == 100) {
            activity.titleView.setText("sina".equals(activity.weiboSp) ? "分享至新浪微博" : "分享至腾讯微博");
            activity.pageFinished = false;
        } else {
            activity.titleView.setText(TextUtils.obtainStringBuffer().append("正在加载...").append(newProgress).append('%'));
        }
    }
}
