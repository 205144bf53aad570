/*
 * Button handler that dismisses the dialog it belongs to, whichever button was pressed.
 */
package com.sylevo.reader.view;

import android.content.DialogInterface;

final class DismissOnClickListener implements DialogInterface.OnClickListener {
	
	private MoreActionsView menu;
	
	DismissOnClickListener(MoreActionsView owner) {
		this.menu = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
