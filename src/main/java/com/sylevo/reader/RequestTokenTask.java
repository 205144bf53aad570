package com.sylevo.reader;

import android.os.Message;

import org.apache.http.client.methods.HttpPost;

final class RequestTokenTask implements Runnable {
    final ShareActivity activity;
    private String      text;
    final String        title;

    RequestTokenTask(ShareActivity activity, String text, String title) {
        this.activity = activity;
        this.text = text;
        this.title = title;
    }

    @Override
    public final void run() {
        // The request is stored on the activity only while the post runs and is cleared right
        // after, so it is non-null only during posting.
        activity.authRequest = new HttpPost();
        boolean result = activity.weiboClient.requestToken(activity.authRequest, this.text, "sylevo://SHARE");
        activity.authRequest = null;

        Message msg = Message.obtain();
        msg.what = 13;
        // arg1 is 1 on success and 4 on failure. The handler reads it under what 13.
        msg.arg1 = result ? 1 : 4;
        msg.obj = new OAuthCallback(this);
        activity.handler.sendMessage(msg);
    }

}
