package com.sylevo.reader;

import com.sylevo.reader.ui.ResultCallback;

final class BookDetailCallback implements ResultCallback {
    private String            key;
    private BookDetailActivity activity;

    BookDetailCallback(BookDetailActivity activity, String key) {
        this.activity = activity;
        this.key = key;
    }

    @Override
    public final void onResult(int requestCode, int result, int errorCode) {
        // Only a result of 1 posts the comment under the stored key and then closes the login
        // panel.
        if (result == 1) {
            activity.postComment(this.key);
            activity.loginPromptDialog.hidePanel();
        }
    }
}
