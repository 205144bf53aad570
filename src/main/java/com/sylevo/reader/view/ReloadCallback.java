/*
 * Result callback that acts only when both action and result are 1. It then hides the user panel
 * and has the PromptDialog it was given show its prompt with null arguments.
 */
package com.sylevo.reader.view;

import com.sylevo.reader.task.PromptDialog;
import com.sylevo.reader.ui.ResultCallback;

final class ReloadCallback implements ResultCallback {
    private MoreMenuItemListener owner;
    private PromptDialog listener;

    ReloadCallback(MoreMenuItemListener owner, PromptDialog listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public final void onResult(int action, int result, int data) {
        if (action == 1 && result == 1) {
            owner.menu.userDialog.hidePanel();
            listener.showPrompt(null, null);
        }
    }
}
