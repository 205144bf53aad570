/*
 * Result callback that closes the owning menu's progress dialog if it is still showing. It ignores
 * the action, result and data values passed in.
 */
package com.sylevo.reader.view;

import com.sylevo.reader.ui.ResultCallback;

final class DismissProgressCallback implements ResultCallback {
    private MoreMenuItemListener owner;

    DismissProgressCallback(MoreMenuItemListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onResult(int action, int result, int data) {
        if (owner.menu.progressDialog.isShowing()) {
            owner.menu.progressDialog.dismiss();
        }
    }
}
