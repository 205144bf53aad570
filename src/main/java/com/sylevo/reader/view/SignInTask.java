/*
 * Background sign-in for the given user's nickname. It posts message 4 to the menu's handler with
 * a SignInCallback that shows the outcome.
 */
package com.sylevo.reader.view;

import android.os.Message;

import com.sylevo.reader.model.UserInfo;

final class SignInTask implements Runnable {
    final MoreMenuItemListener owner;
    private UserInfo user;

    SignInTask(MoreMenuItemListener owner, UserInfo user) {
        this.owner = owner;
        this.user = user;
    }

    @Override
    public final void run() {
        int result = owner.menu.bookApi.checkIn(user.nickname);
        Message message = Message.obtain();
        message.what = 4;
        message.obj = new SignInCallback(this);
        // A positive result and -1 are both sent as success with the raw value in arg2.
        // SignInCallback shows a positive value as a reward and -1 as already signed in; anything
        // else becomes failure code 2.
        if (result > 0 || result == -1) {
            message.arg1 = 1;
            message.arg2 = result;
        } else {
            message.arg1 = 2;
        }
        owner.menu.handler.sendMessage(message);
    }
}
