/*
 * Runs the more-actions entry chosen by list position, 0 to 7 in MoreMenuAdapter's order. Dialogs
 * are created on first use and kept on the shared MoreActionsView for reuse. Actions that need an
 * account check app.getUserInfo() and otherwise open the user dialog's login. Network actions show
 * the menu's progress dialog, then hand the work to a background task or callback that is given
 * this listener.
 */
package com.sylevo.reader.view;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.sylevo.reader.GlobalSettingsActivity;
import com.sylevo.reader.UpdateCheckTask;
import com.sylevo.reader.model.UserInfo;
import com.sylevo.reader.task.FeedbackDialog;
import com.sylevo.reader.task.PromptDialog;
import com.sylevo.reader.task.RechargeDialog;
import com.sylevo.reader.task.UserDialog;
import com.sylevo.reader.util.BackgroundExecutor;

final class MoreMenuItemListener implements AdapterView.OnItemClickListener {
	
	/**
	 * Package-visible, unlike the other fields, so code in this package holding this listener can
	 * reach the menu.
	 */
	final MoreActionsView menu;
	private Activity activity;
	private LayoutInflater inflater;
	
	MoreMenuItemListener(MoreActionsView parent, Activity activity, LayoutInflater inflater) {
		this.menu = parent;
		this.activity = activity;
		this.inflater = inflater;
	}
	
	/**
	 * Requires menu.userDialog to be non-null. Every caller creates it first.
	 */
	private void showMessage(String message) {
		menu.userDialog.showLogin(message, new ShowUserPanelCallback(this));
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (position) {
		case 0: {
			// sign in
			final UserInfo user = menu.app.getUserInfo();
			// Without a user, signing in first needs a login prompted with a message; with one,
			// SignInTask runs in the background behind a progress dialog.
			if (user == null) {
				if (menu.userDialog == null) {
					menu.userDialog = new UserDialog(menu.activity, menu.inflater);
				}
				showMessage("登陆后签到奖青柚！");
			} else {
				menu.showProgress("正在连接...");
				BackgroundExecutor.execute(new SignInTask(this, user));
			}
			break;
		}
		case 1:
			// user info
			if (menu.userDialog == null) {
				menu.userDialog = new UserDialog(menu.activity, menu.inflater);
			}
			// Opens the login with no message, unlike sign-in.
			if (menu.app.getUserInfo() == null) {
				showMessage(null);
			} else {
				menu.showProgress("正在获取用户信息...");
				BackgroundExecutor.execute(new FetchUserInfoTask(this));
			}
			break;
		case 2: {
			// settings
			final Intent settings = new Intent(activity, GlobalSettingsActivity.class);
			activity.startActivity(settings);
			break;
		}
		case 3: {
			// recharge
			if (menu.rechargeDialog == null) {
				menu.rechargeDialog = new RechargeDialog(menu.activity, menu.inflater);
			}
			PromptDialog rechargeDialog = menu.rechargeDialog;
			// The recharge dialog is built even when login comes first, so ReloadCallback can be
			// handed it.
			if (menu.app.getUserInfo() == null) {
				if (menu.userDialog == null) {
					menu.userDialog = new UserDialog(activity, this.inflater);
				}
				menu.userDialog.showLogin(
						"请登录后再进行充值.", new ReloadCallback(this, rechargeDialog));
			} else {
				rechargeDialog.showPrompt(null, null);
			}
			break;
		}
		case 4:
			// share app
			menu.showShareMenu();
			break;
		case 5:
			// check update
			menu.showProgress("正在检测新版本...");
			new UpdateCheckTask(menu.activity, true, 
					new DismissProgressCallback(this)).execute();
			break;
		case 6:
			// user feedback
			if (menu.feedbackDialog == null) {
				menu.feedbackDialog = new FeedbackDialog(menu.activity, menu.inflater);
			}
			menu.feedbackDialog.show();
			break;
		case 7: {
			// Shows a fixed about text with a single close button.
			menu.showAlert("关于", "青柚阅读是青柚中文网推出的官方阅读客户端," 
					+ "基于Android平台的青柚客户端完全同步青柚中文网数十万正版小说,"
					+ " 集阅读、评论、在线搜索等主要功能为一体.\n\n"
					+ "支持CMNET、CMWAP、WiFi等网络类型接入.\n\n"
					+ "文字更新鲜,读享掌上快乐！\n\n版本: v0.9.2\nBuild: 20120320\n\n"
					+ "青柚中文网\nhttp://qingyou.example", "关闭");
			break;
		}
		}
	}
	
}
