/*
 * Applies a user refresh result on the handler's thread after closing the progress dialog and any
 * toast. On result 1 it stores the synced user in the application and shows it in the user dialog.
 * On result 2 it shows a network failure toast.
 */
package com.sylevo.reader.view;

import com.sylevo.reader.model.UserInfo;
import com.sylevo.reader.ui.ResultCallback;

final class RefreshUserCallback implements ResultCallback {
    private FetchUserInfoTask _fetcher;
    private UserInfo _user;

    RefreshUserCallback(FetchUserInfoTask fetcher, UserInfo user) {
        _fetcher = fetcher;
        _user = user;
    }

    @Override
    public final void onResult(int action, int result, int data) {
        if (_fetcher.owner.menu.progressDialog.isShowing()) {
            _fetcher.owner.menu.progressDialog.dismiss();
        }
        _fetcher.owner.menu.toast.cancel();
        // Other result codes leave the UI as it is once the dialog and toast are closed.
        switch (result) {
            case 1:
                _fetcher.owner.menu.app.setUserInfo(_user);
                _fetcher.owner.menu.userDialog.showPanel(_user);
                break;
            case 2:
                _fetcher.owner.menu.toast.setText("网络异常,刷新用户信息失败.");
                _fetcher.owner.menu.toast.show();
                break;
        }
    }
}
