/*
 * Handles the share menu buttons: closes the share dialog, then opens ShareActivity with hint
 * "share_app" and weibo_sp "sina" for the btnShareWeiboSina button or "tencent" for any other
 * button.
 */
package com.sylevo.reader.view;

import android.content.Intent;
import android.view.View;

import com.sylevo.reader.R;
import com.sylevo.reader.ShareActivity;

final class ShareClickListener implements View.OnClickListener {
	
	private MoreActionsView menu;
	
	ShareClickListener(MoreActionsView parent) {
		this.menu = parent;
	}
	
	@Override
	public final void onClick(View view) {
		menu.shareMenuDialog.dismiss();
		final Intent share = new Intent(menu.activity, ShareActivity.class);
		share.putExtra("hint", "share_app");
		if (view.getId() == R.id.btnShareWeiboSina) {
			share.putExtra("weibo_sp", "sina");
		} else {
			share.putExtra("weibo_sp", "tencent");
		}
		menu.activity.startActivity(share);
	}
	
}
