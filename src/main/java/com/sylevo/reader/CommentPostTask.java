/*
 * Posts a book comment through the network checker and reports the outcome to the activity's
 * handler as message 4, with commentPublisher as the message object.
 */
package com.sylevo.reader;

import android.os.Message;

import com.sylevo.reader.model.UserInfo;

final class CommentPostTask implements Runnable {
    private UserInfo          store;
    private String            bookId;
    private BookDetailActivity activity;

    CommentPostTask(BookDetailActivity activity, String bookId) {
        this.activity = activity;
        this.bookId = bookId;
        // The user is read when the task is built, so it must be non-null by then for run to reach
        // nickname.
        store = activity.application.getUserInfo();
    }

    @Override
    public final void run() {
        int result = activity.networkChecker.addBookComment(activity.bookId, store.nickname, this.bookId);
        Message message = Message.obtain();
        message.obj = activity.commentPublisher;
        message.what = 4;
        // A positive result or -1 counts as success, and the value goes in arg2; 0 and other
        // negatives give arg1 2.
        if (result > 0 || result == -1) {
            message.arg1 = 1;
            message.arg2 = result;
        } else {
            message.arg1 = 2;
        }
        activity.handler.sendMessage(message);
    }
}
