/*
 * Closes the progress dialog and shows the sign-in outcome as a toast. Result 1 with a positive
 * data value reports the reward amount, and result 1 with zero or less says the user already
 * signed in today. Any other result reports a network failure.
 */
package com.sylevo.reader.view;

import com.sylevo.reader.ui.ResultCallback;

final class SignInCallback implements ResultCallback {
    private SignInTask owner;

    SignInCallback(SignInTask owner) {
        this.owner = owner;
    }

    @Override
    public final void onResult(int action, int result, int data) {
        if (owner.owner.menu.progressDialog.isShowing()) {
            owner.owner.menu.progressDialog.dismiss();
        }
        owner.owner.menu.toast.cancel();
        if (result == 1) {
            if (data > 0) {
                owner.owner.menu.toast.setText("签到成功,奖励" + data + "果粒.");
            } else {
                owner.owner.menu.toast.setText("您今天已经签到了.");
            }
        } else {
            owner.owner.menu.toast.setText("网络异常,签到失败.");
        }
        owner.owner.menu.toast.show();
    }
}
