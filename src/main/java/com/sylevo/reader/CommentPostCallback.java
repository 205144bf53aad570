/*
 * Handles the reply to a comment post. It always hides the progress view and cancels the shown
 * toast. On result 1 it hides the keyboard, clears the input, records the post time, shows a
 * success toast (naming the reward when extra is positive) and rebinds the book info. Any other
 * result shows a network failure toast.
 */
package com.sylevo.reader;

import android.view.View;

import com.sylevo.reader.ui.ResultCallback;
import com.sylevo.reader.util.TextUtils;

final class CommentPostCallback implements ResultCallback {
    private BookDetailActivity activity;

    CommentPostCallback(BookDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(int requestCode, int result, int extra) {
        activity.commentProgressView.setVisibility(View.GONE);
        activity.toast.cancel();
        if (result == 1) {
            TextUtils.hideKeyboard(activity);
            activity.commentEditText.setText("");
            activity.lastCommentTime = System.currentTimeMillis();
            if (extra > 0) {
                activity.toast.setText("发表评论成功,奖励" + extra + "果粒.");
            } else {
                activity.toast.setText("发表评论成功！");
            }
            activity.toast.show();
            activity.bindBookInfo();
        } else {
            activity.toast.setText("网络异常,发表评论失败.");
            activity.toast.show();
        }
    }
}
