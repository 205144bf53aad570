/*
 * Shows a one-button alert as an overlay view attached to the activity's decor view, with the
 * caller's title, message and button text filled in on each show. The overlay fades out only
 * through the confirm button, or through the back key while it is visible. Taps on the backdrop
 * are consumed and ignored. Unlike the other dialogs here it reports nothing back to the caller
 * when dismissed.
 */
package com.sylevo.reader.task;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import com.sylevo.reader.R;
import com.sylevo.reader.util.TextUtils;

public final class GeneralAlertDialog implements View.OnClickListener {

	/** 根View元素。如果不为null且可见，表示有任意对话框可见 */
	private View rootView;
	/** 对话框标题 */
	private TextView titleView;
	/** 对话框内容 */
	private TextView messageView;
	/** 对话框上的按钮 */
	private Button confirmButton;
	/** 淡入动画 */
	private Animation fadeInAnim;
	/** 淡出动画 */
	private Animation fadeOutAnim;
	private Activity activity;
	
	public GeneralAlertDialog(Activity activity, LayoutInflater inflater) {
		this.activity = activity;
                this.fadeInAnim = AnimationUtils.loadAnimation(this.activity, R.anim.fade_in);
                this.fadeOutAnim = AnimationUtils.loadAnimation(this.activity, R.anim.fade_out);
		this.rootView = inflater.inflate(R.layout.custom_dialog_general_alert, null);
		((ViewGroup) this.activity.getWindow().getDecorView()).addView(this.rootView);
		this.rootView.setOnClickListener(this);
		this.titleView = (TextView) this.rootView.findViewById(R.id.tvTitle);
		this.messageView = (TextView) this.rootView.findViewById(R.id.tvMsg);
		this.confirmButton = (Button) this.rootView.findViewById(R.id.btnConfirm);
		this.confirmButton.setOnClickListener(this);
	}
	
	/**
	 * Texts are replaced on every call, so reusing one instance for different alerts needs no
	 * reset step.
	 */
	public final void show(String title, String message, String buttonText) {
		this.titleView.setText(title);
		this.messageView.setText(message);
		this.confirmButton.setText(buttonText);
		TextUtils.showWithAnimation(this.rootView, this.fadeInAnim, View.VISIBLE);
	}
	
	/**
	 * 尝试隐藏对话框
	 * @return true, 如果消息已处理；false，如果消息未处理
	 */
	private boolean dismiss() {
		boolean handled = false;
		if (this.rootView != null) {
			TextUtils.showWithAnimation(this.rootView, this.fadeOutAnim, View.GONE);
			handled = true;
		}
		return handled;
	}
	
	/**
	 * 尝试隐藏对话框
	 * @return true, 如果消息已处理；false，如果消息未处理
	 */
	public final boolean onBackPressed(int keyCode) {
		boolean handled = false;
		// Returning false when hidden or for other keys lets the activity continue its normal back
		// handling.
		if (this.rootView.getVisibility() == View.VISIBLE && keyCode == KeyEvent.KEYCODE_BACK) {
			dismiss();
			handled = true;
		}
		return handled;
	}

	@Override
	public final void onClick(View v) {
		// The root gets this listener only so the backdrop absorbs taps; the empty branch keeps
		// such taps from doing anything.
		if (v == this.rootView) {
			// 点击背景不做处理
		} else if (v == this.confirmButton) { 
			dismiss();
		}
	}

}
