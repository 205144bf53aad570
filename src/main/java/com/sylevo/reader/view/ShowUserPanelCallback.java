/*
 * Acts only on action 1 with result 1, the message LoginTask posts after a good login: it hides
 * the keyboard and shows the user panel with the app's current user.
 */
package com.sylevo.reader.view;

import com.sylevo.reader.ui.ResultCallback;
import com.sylevo.reader.util.TextUtils;

final class ShowUserPanelCallback implements ResultCallback {
    private MoreMenuItemListener owner;

    ShowUserPanelCallback(MoreMenuItemListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onResult(int action, int result, int data) {
        if (action == 1 && result == 1) {
            TextUtils.hideKeyboard(owner.menu.activity);
            owner.menu.userDialog.showPanel(owner.menu.app.getUserInfo());
        }
    }
}
