/*
 * Closes the recharge progress dialog when the user cancels it. RechargeDialog makes that dialog
 * cancelable and installs this listener once, when it first creates the dialog.
 */
package com.sylevo.reader.task;

import android.content.DialogInterface;

final class RechargeCancelListener implements DialogInterface.OnCancelListener {

	private RechargeDialog dialog;
	
	RechargeCancelListener(RechargeDialog dialog) {
		this.dialog = dialog;
	}
	
	/** 进度框被取消时将其关闭 */
	@Override
	public final void onCancel(DialogInterface dialog) {
		this.dialog.progressDialog.dismiss();
	}
	
}
