/*
 * One overlay, attached to the activity's decor view in the constructor, holds three panels:
 * login, phone registration and user info. currentPanel names the panel on screen and is null when
 * the overlay is hidden, and switching panels fades the current one out and the next one in. Login
 * and registration run as LoginTask and RegisterTask on the background executor behind the shared
 * progress dialog. Their result callbacks reach back through package-private fields such as toast,
 * progressDialog and callback. The callback field holds whoever asked for the login: cancel
 * buttons report type 2 to it, and showPanel clears it.
 */
package com.sylevo.reader.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.sylevo.reader.SylevoApplication;
import com.sylevo.reader.R;
import com.sylevo.reader.http.NetService;
import com.sylevo.reader.model.UserInfo;
import com.sylevo.reader.storage.ReaderDao;
import com.sylevo.reader.ui.ResultCallback;
import com.sylevo.reader.util.BackgroundExecutor;
import com.sylevo.reader.util.TextUtils;

public final class UserDialog implements View.OnClickListener, View.OnKeyListener {

	/** Activity实例缓存 */
	Activity activity;
	/** Application实例缓存 */
	SylevoApplication app;
	/** 网络访问类缓存 */
	NetService netService;
	/** 本地存储接口缓存 */
	ReaderDao storage;
	/** 用户交互的进度提示 */
	ProgressDialog progressDialog;
	/** 缓存主线程消息处理类 */
	Handler handler;
	/** 缓存全局toast */
	Toast toast;
	/** 根View元素。如果不为null且可见，表示有任意对话框可见 */
	private View rootView;
	/** 登陆面板 */
	private View loginPanel;
	/** 注册面板 */
	private View registerPanel;
	/** 用户信息面板*/
	private View userInfoPanel;
	/** 显示用户信息的文本区 */
	private TextView userInfoText;
	/** 显示当前面板 */
	private View currentPanel;
	/** 登陆提示信息区 */
	private TextView loginMessage;
	/** 登陆的用户ID */
	private EditText userIdInput;
	/** 登陆的密码 */
	private EditText passwordInput;
	/** 手机注册相关的用户交互 */
	private EditText phoneInput;
	/** 登陆结果通知回调接口 */
	ResultCallback callback;
	/** 淡入动画 */
	private Animation fadeInAnim;
	/** 淡出动画 */
	private Animation fadeOutAnim;
	
	/**
	 * All three panels are inflated once here. Each panel gets a click listener so taps inside it
	 * are consumed rather than falling through to the root backdrop.
	 */
	public UserDialog(Activity activity, LayoutInflater inflater) {
		this.activity = activity;
		this.app = (SylevoApplication) this.activity.getApplication();
		this.netService = NetService.getInstance();
		this.storage = app.getStorage();
		this.handler = app.getHandler();
		this.toast = app.getToast();
		this.progressDialog = new ProgressDialog(this.activity);
                this.progressDialog.setIndeterminate(true);
		this.fadeInAnim = AnimationUtils.loadAnimation(this.activity, R.anim.fade_in);
                this.fadeOutAnim = AnimationUtils.loadAnimation(this.activity, R.anim.fade_out);
		this.rootView = inflater.inflate(R.layout.custom_dialog_user, null);
		((ViewGroup) this.activity.getWindow().getDecorView()).addView(this.rootView);
		this.rootView.setOnClickListener(this);
		
		// 初始化登陆窗口
		this.loginPanel = this.rootView.findViewById(R.id.llLoginDialog);
		this.loginPanel.setOnClickListener(this);
		this.loginPanel.findViewById(R.id.btnRegisterJump).setOnClickListener(this);
		this.loginPanel.findViewById(R.id.btnLogin).setOnClickListener(this);
		this.loginPanel.findViewById(R.id.btnCancelLoginDialog).setOnClickListener(this);
		this.loginMessage = (TextView) this.loginPanel.findViewById(R.id.tvLoginMsg);
		this.userIdInput = (EditText) loginPanel.findViewById(R.id.etUserId);
		this.userIdInput.setOnKeyListener(this);
		this.passwordInput = (EditText) loginPanel.findViewById(R.id.etPassword);
		this.passwordInput.setOnKeyListener(this);

		// 初始化注册窗口
		this.registerPanel = this.rootView.findViewById(R.id.llRegisterDialog);
		this.registerPanel.setOnClickListener(this);
		this.registerPanel.findViewById(R.id.btnLoginJump).setOnClickListener(this);
		this.registerPanel.findViewById(R.id.btnRegister).setOnClickListener(this);
		this.registerPanel.findViewById(R.id.btnCancelRegisterDialog).setOnClickListener(this);
		this.phoneInput = (EditText) registerPanel.findViewById(R.id.etPhoneNum);
		this.phoneInput.setOnKeyListener(this);

		// 初始化用户信息窗口
		this.userInfoPanel = this.rootView.findViewById(R.id.llUserInfoDialog);
		this.userInfoPanel.setOnClickListener(this);
		this.userInfoPanel.findViewById(R.id.btnSwitchUser).setOnClickListener(this);
		this.userInfoPanel.findViewById(R.id.btnCancelUserInfoDialog).setOnClickListener(this);
		this.userInfoText = (TextView) this.userInfoPanel.findViewById(R.id.tvUserInfoDesc);
	}
	
	/**
	 * 显示登陆对话框
	 * @param message 需要填充到提示信息区的消息，如果为null，则隐藏提示信息区
	 */
	public final void showLogin(String message, ResultCallback callback) {
		// The callback is replaced even with null, so a later cancel or login result reaches only
		// this caller.
		this.callback = callback;
		// The root is made visible first because hidePanel leaves it GONE.
		this.rootView.setVisibility(View.VISIBLE);
		if (this.currentPanel != null) {
			TextUtils.showWithAnimation(this.currentPanel, this.fadeOutAnim, View.GONE);
		}
		// A null message hides the message area. showLoginPanel never touches it, so a message set
		// here stays when the user returns from the register panel.
		if (message != null) {
			this.loginMessage.setText(message);
			this.loginMessage.setVisibility(View.VISIBLE);
		} else {
			this.loginMessage.setVisibility(View.GONE);
		}
		this.currentPanel = this.loginPanel;
		TextUtils.showWithAnimation(this.currentPanel, this.fadeInAnim, View.VISIBLE);
		this.userIdInput.requestFocus();
	}

	/**
	 * 显示登陆对话框
	 */
	private void showLoginPanel(ResultCallback callback) {
		// A null argument keeps the existing callback, so jumping back from registration still
		// reports to the original caller.
		if (callback != null) {
			this.callback = callback;
		}
		this.rootView.setVisibility(View.VISIBLE);
		if (this.currentPanel != null) {
			TextUtils.showWithAnimation(this.currentPanel, fadeOutAnim, View.GONE);
		}
		this.currentPanel = this.loginPanel;
		TextUtils.showWithAnimation(this.currentPanel, fadeInAnim, View.VISIBLE);
		this.userIdInput.requestFocus();
	}
	
	/**
	 * 显示主用户信息对话框
	 */
	public final void showPanel(UserInfo userInfo) {
		// Clearing the callback means cancelling from the user info panel notifies nobody.
		this.callback = null;
		this.loginMessage.setVisibility(View.GONE);
		// When nothing is showing, the root is made visible; when a panel is showing, the root is
		// already visible and only the old panel fades out.
		if (this.currentPanel != null) {
			TextUtils.showWithAnimation(this.currentPanel, fadeOutAnim, View.GONE);
		} else {
			this.rootView.setVisibility(View.VISIBLE);
		}
		this.currentPanel = this.userInfoPanel;
		// The second figure is guoli / 3 * 1000 in float, truncated to int: guoli 10 gives
		// 3333.33, shown as 3333, and guoli 0 gives 0.
		this.userInfoText.setText(TextUtils.obtainStringBuffer().append(userInfo.phone).append(",\u60a8\u597d!\n\u60a8\u5f53\u524d\u8d26\u6237\u8fd8\u6709").append(userInfo.guoli).append("\u679c\u7c92,\u8fd8\u53ef\u4ee5\u9605\u8bfb").append((int)(userInfo.guoli/3f*1000)).append("\u5b57."));                
		TextUtils.showWithAnimation(this.currentPanel, fadeInAnim, View.VISIBLE);

	}
	
	/**
	 * 尝试隐藏对话框
	 * @return true, 如果消息已处理；false，如果消息未处理
	 */
	public final boolean hidePanel() {
		// Hides without animation and resets currentPanel, which is what onBackPressed checks;
		// false means nothing was showing.
		boolean handled = false;
		if (this.currentPanel != null) {
			this.rootView.setVisibility(View.GONE);
			this.currentPanel.setVisibility(View.GONE);
			this.currentPanel = null;
			handled = true;
		}
		return handled;
	}
	
	/**
	 * 提交注册
	 */
	private void submitRegister() {
		// Unlike RechargeDialog, only PHONE_PATTERN is checked here, with no separate length test.
		EditText et = (EditText) this.registerPanel.findViewById(R.id.etPhoneNum);
		String phoneNum = et.getText().toString().trim();
		if (TextUtils.PHONE_PATTERN.matcher(phoneNum).matches()) {
			showProgress("\u6b63\u5728\u63d0\u4ea4\u6ce8\u518c,\u8bf7\u7a0d\u7b49...");
			BackgroundExecutor.execute(new RegisterTask(this, phoneNum));
		} else {
			this.toast.setText("\u8bf7\u6b63\u786e\u586b\u5199\u624b\u673a\u53f7.");
                        this.toast.show();
		}
	}

	private void submitLogin() {
		EditText et = (EditText) this.loginPanel.findViewById(R.id.etUserId);
		String userId = et.getText().toString().trim();
		// Both fields are trimmed and must be non-empty; the password is read only after the user
		// id passes.
		if (userId.length() == 0) {
			this.toast.setText("\u7528\u6237\u624b\u673a\u53f7\u6216ID\u4e0d\u80fd\u4e3a\u7a7a.");
                        this.toast.show();
		} else {
			et = (EditText) this.loginPanel.findViewById(R.id.etPassword);
			String password = et.getText().toString().trim();
			if (password.length() == 0) {
				this.toast.setText("\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a.");
                                this.toast.show();
			} else {
				// The progress dialog stays up until the login callback dismisses it.
				showProgress("\u6b63\u5728\u767b\u9646...");
				// 提交登陆请求
				BackgroundExecutor.execute(new LoginTask(this, userId, password));
			}
		}
	}
	
	private void showProgress(String message) {
		this.progressDialog.setMessage(message);
		this.progressDialog.show();
	}
	
	/**
	 * 尝试隐藏对话框
	 * @return true, 如果消息已处理；false，如果消息未处理
	 */
	public final boolean onBackPressed(int keyCode) {
		boolean handled = false;
		// Back is consumed whenever any panel is current.
		if (this.currentPanel != null && keyCode == KeyEvent.KEYCODE_BACK) {
			hidePanel();
			handled = true;
		}
		return handled;
	}
	
	@Override
	public final void onClick(View v) {
		// Clearing the toast first keeps a validation message from lingering after the next
		// action.
		this.toast.cancel();
		if (v == this.rootView) {
			// 点击背景不做处理
		} else {
			switch (v.getId()) {
			case R.id.btnCancelLoginDialog:
			case R.id.btnCancelUserInfoDialog:
			case R.id.btnCancelRegisterDialog:
				hidePanel();
				// All three cancel buttons report type 2 with zero arguments. On the user info
				// panel the callback is null, because every path there goes through showPanel, so
				// nothing is reported.
				if (this.callback != null) {
					this.callback.onResult(2, 0, 0);
				}
				break;
			case R.id.btnRegisterJump:
				// The register panel is reached only from the login panel and keeps the callback,
				// so cancelling registration still reports to the login caller.
				if (this.currentPanel != null) {
					TextUtils.showWithAnimation(this.currentPanel, fadeOutAnim, View.GONE);
				}
				this.currentPanel = this.registerPanel;
				TextUtils.showWithAnimation(this.currentPanel, fadeInAnim, View.VISIBLE);
				this.phoneInput.requestFocus();
				break;
			case R.id.btnLoginJump:
				this.showLoginPanel(null);
				break;
			case R.id.btnSwitchUser:
				// Inputs are cleared before the login panel shows. A SwitchUserCallback replaces
				// the callback, so a successful login returns to the user info panel.
				this.userIdInput.setText("");
				this.passwordInput.setText("");
				this.showLoginPanel(new SwitchUserCallback(this));
				break;
			case R.id.btnRegister:
				this.submitRegister();
				break;
			case R.id.btnLogin:
				this.submitLogin();
                        }
		}
	}
	
	@Override
	public final boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean handled = false;
		// Only the key-down of Enter acts and is consumed; key-up and other keys return false and
		// reach the EditText normally.
		if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (v == this.userIdInput) {
				// Enter in the user id field moves focus to the password field instead of
				// submitting.
				this.userInfoPanel.clearFocus();
				this.passwordInput.requestFocus();
			} else if (v == this.passwordInput) {
				this.submitLogin();
			} else if (v == this.phoneInput) {
				this.submitRegister();
			}
			handled = true;
		}
		return handled;
	}
	
}
