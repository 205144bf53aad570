/*
 * Dismisses the owning MoreActionsView's progress dialog whenever the dialog this listener is
 * attached to is cancelled.
 */
package com.sylevo.reader.view;

import android.content.DialogInterface;

final class DismissOnCancelListener implements DialogInterface.OnCancelListener {
	
	private MoreActionsView menu;
	
	DismissOnCancelListener(MoreActionsView owner) {
		this.menu = owner;
	}

	@Override
	public final void onCancel(final DialogInterface dialog) {
		this.menu.progressDialog.dismiss();
	}

}
