/*
 * Prompts for a phone number and face value to recharge, and reports what happened through the
 * ResultCallback given to each showPrompt call. Views are inflated and attached to the decor view
 * lazily on the first showPrompt, so hidePanel and onBackPressed do nothing before that. A valid
 * number with an accepted carrier starts a RechargeTask on the background executor behind a
 * cancelable progress dialog. RechargeResultCallback then dismisses that dialog, shows a toast,
 * hides the panel on success and forwards the result to the stored callback. currentPanel doubles
 * as the visibility flag: non-null means the overlay is showing.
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
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.sylevo.reader.SylevoApplication;
import com.sylevo.reader.R;
import com.sylevo.reader.ui.ResultCallback;
import com.sylevo.reader.util.BackgroundExecutor;
import com.sylevo.reader.util.TextUtils;

/**
 * @description 充值提醒框
 */
public final class RechargeDialog extends PromptDialog implements View.OnClickListener {

	/** 缓存Activity实例 */
	private Activity activity;
	/** 布局填充器缓存 */
	private LayoutInflater inflater;
	/** 缓存应用程序实例 */
	SylevoApplication app;
	/** 缓存主线程消息处理类 */
	Handler handler;
	/** 充值进度提示框 */
	ProgressDialog progressDialog;
	/** 用户交互的Toast提示 */
	Toast toast;
	/** 充值结果通知回调接口 */
	ResultCallback callback;
	/** 根View元素。如果不为null且可见，表示有任意对话框可见 */
	private View rootView;
	/** 充值面板 */
	private View panel;
	/** 提示对话框面板 */
	private View promptPanel;
	/** 显示当前面板 */
	private View currentPanel;
	/** 提示信息区 */
	private TextView rechargePromptText;
	/** 提示对话框对应的文本区 */
	private TextView promptText;
	/** 用户输入的需要充值的手机号码 */
	private EditText phoneInput;
	/** 淡入动画 */
	private Animation fadeInAnim;
	/** 淡出动画 */
	private Animation fadeOutAnim;
	/** 是否需要返回充值面板 */
	private boolean returnToRecharge;
	/** 保存用户选择的充值面值 */
	RadioGroup faceValueGroup;
	
	/**
	 * Only references are cached here; layout inflation waits for the first showPrompt.
	 */
	public RechargeDialog(Activity activity, LayoutInflater inflater) {
		this.activity = activity;
                this.inflater = inflater;
                this.app = (SylevoApplication) this.activity.getApplication();
                this.handler = app.getHandler();
                this.toast = app.getToast();
	}
	
	/** 显示充值对话框 */
	@Override
	public final void showPrompt(CharSequence text, ResultCallback callback) {
		// Each call replaces the callback, so results of a later submission go to the most recent
		// caller.
		this.callback = callback;

		// 进行一些必需的初始化操作
		if (this.panel == null) {
                        this.fadeInAnim = AnimationUtils.loadAnimation(this.activity, R.anim.fade_in);
                        this.fadeOutAnim = AnimationUtils.loadAnimation(this.activity, R.anim.fade_out);
			this.rootView = this.inflater.inflate(R.layout.custom_dialog_recharge, null);
			((ViewGroup) this.activity.getWindow().getDecorView()).addView(this.rootView);
			this.rootView.setOnClickListener(this);
			
			// 初始化充值手机号码窗口
			this.panel = this.rootView.findViewById(R.id.llRechargeDialog);
			this.panel.setOnClickListener(this);
			this.rechargePromptText = (TextView) this.panel.findViewById(R.id.tvRechargePromptMsg);
			this.phoneInput = (EditText) this.panel.findViewById(R.id.etPhoneNum);
			this.faceValueGroup = (RadioGroup) this.panel.findViewById(R.id.rgFaceValues);
			this.panel.findViewById(R.id.btnSubmitPhoneNum).setOnClickListener(this);
			this.panel.findViewById(R.id.btnCancelRechargeDialog).setOnClickListener(this);
			
			// 初始化提示信息窗口
			this.promptPanel = this.rootView.findViewById(R.id.llPromptMsgDialog);
			this.promptPanel.setOnClickListener(this);
			this.promptText = (TextView) this.promptPanel.findViewById(R.id.tvPromptMsg);
			this.promptPanel.findViewById(R.id.btnCancelPromptMsgDialog).setOnClickListener(this);
		}

		// 首先显示充值提示
		if (text != null) {
			this.rechargePromptText.setText(text);
			this.rechargePromptText.setVisibility(View.VISIBLE);
		} else {
			this.rechargePromptText.setVisibility(View.GONE);
		}
		// If another panel is still current, it is faded out before the recharge panel replaces
		// it.
		if (this.currentPanel != null) {
			TextUtils.showWithAnimation(this.currentPanel, this.fadeOutAnim, View.GONE);
		}
		this.currentPanel = this.panel;
		// The root must be made visible before the fade-in, since hidePanel leaves it GONE and a
		// child inside a GONE parent would not show.
		this.rootView.setVisibility(View.VISIBLE);
		TextUtils.showWithAnimation(this.currentPanel, this.fadeInAnim, View.VISIBLE);
		// Focusing and selecting the number lets a previously typed number be overwritten
		// directly.
		this.phoneInput.requestFocus();
		this.phoneInput.selectAll();
	}
	
	/**
	 * Hides immediately without the fade-out animation and clears currentPanel, which is what
	 * onBackPressed checks; returns false when nothing was showing.
	 */
	public final boolean hidePanel() {
		boolean handled = false;
		if (this.currentPanel != null) {
			this.currentPanel.setVisibility(View.GONE);
			this.rootView.setVisibility(View.GONE);
			this.currentPanel = null;
			handled = true;
		}
		return handled;
	}
	
	public final boolean onBackPressed(int keyCode) {
		boolean handled = false;
		if (this.currentPanel != null && keyCode == KeyEvent.KEYCODE_BACK) {
			hidePanel();
			handled = true;
		}
		return handled;
	}
	
	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnCancelPromptMsgDialog:
			hidePanel();
			// Cancel buttons report type 6: arg1 3 for the recharge panel, and 1 or 4 for the
			// prompt panel depending on returnToRecharge. The callback is told only after the
			// overlay is already hidden.
			if (this.callback != null) {
				if (this.returnToRecharge) {
					this.callback.onResult(6, 1, 0);
				} else {
					this.callback.onResult(6, 4, 0);
				}
			}
			break;
		case R.id.btnCancelRechargeDialog:
			hidePanel();
			if (this.callback != null) {
				this.callback.onResult(6, 3, 0);
			}
			break;
		case R.id.btnSubmitPhoneNum:
			String phoneTxt = this.phoneInput.getText().toString().trim();
			// Both checks must pass: an 11-character string that fails PHONE_PATTERN, or a pattern
			// match of another length, falls through to the invalid-number toast.
			if (phoneTxt.length() == 11 && TextUtils.PHONE_PATTERN.matcher(phoneTxt).matches()) {
				// 根据当前的手机号码所属类型进行代理充值
				byte carrier = TextUtils.getCarrierType(phoneTxt);
				// A carrier type of 0 is rejected with a toast, nothing is sent, and the panel
				// stays open.
				if (carrier == 0) {
					this.toast.cancel();
					this.toast.setText("\u76ee\u524d\u77ed\u4fe1\u5145\u503c\u53ea\u652f\u6301\"\u4e2d\u56fd\u79fb\u52a8\"\u548c\"\u4e2d\u56fd\u7535\u4fe1CDMA\"\u7528\u6237.");
					this.toast.show();
				} else {
					// The progress dialog is created on the first submit and reused after that. It
					// is cancelable, and cancelling only closes it.
					if (this.progressDialog == null) {
						this.progressDialog = new ProgressDialog(this.activity);
	                                        this.progressDialog.setIndeterminate(true);
						this.progressDialog.setCancelable(true);
						this.progressDialog.setOnCancelListener(new RechargeCancelListener(this));
					}
	                                this.progressDialog.setMessage("\u6b63\u5728\u53d1\u9001\u5145\u503c\u8bf7\u6c42...");
	                                this.progressDialog.show();
	                                // Only the trimmed number and carrier are passed in; the task
	                                // reads the face value itself from faceValueGroup when it
	                                // runs.
	                                BackgroundExecutor.execute(new RechargeTask(this, phoneTxt, carrier));
				}
			} else {
				this.toast.cancel();
				this.toast.setText("\u8bf7\u6b63\u786e\u586b\u5199\u60a8\u7684\u624b\u673a\u53f7\u7801.");
				this.toast.show();
			}
		}
	}
	
}
