/*
 * Background job that syncs the current user's data with the server. It posts the outcome to the
 * menu's handler as message 8, carrying a RefreshUserCallback that applies it on the handler's
 * thread.
 */
package com.sylevo.reader.view;

import android.os.Message;

import com.sylevo.reader.model.UserInfo;

final class FetchUserInfoTask implements Runnable {
    final MoreMenuItemListener owner;

    FetchUserInfoTask(MoreMenuItemListener owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        int i = 0;
        UserInfo user = owner.menu.app.getUserInfo();
        int result = 0;
        // at most three attempts, repeated only while the request returns 2
        while (++i <= 3) {
            result = owner.menu.bookApi.syncUserData(user);
            if (result != 2) {
                break;
            }
        }
        Message message = Message.obtain();
        message.obj = new RefreshUserCallback(this, user);
        message.what = 8;
        // Only 1 counts as success; a 2 left after three tries, or any other code, is sent as 2,
        // which RefreshUserCallback reports with a failure toast.
        if (result == 1) {
            message.arg1 = 1;
        } else {
            message.arg1 = 2;
        }
        owner.menu.handler.sendMessage(message);
    }
}
