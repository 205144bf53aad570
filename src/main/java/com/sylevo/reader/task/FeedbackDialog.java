/*
 * Shows a feedback form as an overlay view added directly to the activity's decor view, and fades
 * it in and out with its own fade animations. Submitting trimmed text of at least five characters
 * shows an indeterminate progress dialog and hands the text to a FeedbackTask on the background
 * executor. FeedbackResultCallback later dismisses the progress and hides the form when the result
 * is success. The package-private toast, progress dialog and handler fields let the task and
 * callback classes in this package reach the same objects.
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
import android.widget.Toast;

import com.sylevo.reader.SylevoApplication;
import com.sylevo.reader.R;
import com.sylevo.reader.http.NetService;
import com.sylevo.reader.util.BackgroundExecutor;
import com.sylevo.reader.util.TextUtils;

public final class FeedbackDialog implements View.OnClickListener {

	/** Activity实例缓存 */
	private Activity activity;
	/** Application实例缓存 */
	SylevoApplication app;
	/** 网络访问类缓存 */
	NetService netService;
	/** 缓存主线程消息处理类 */
	Handler handler;
	/** 缓存全局toast */
	Toast toast;
	/** 用户交互的进度提示 */
	ProgressDialog progressDialog;
	/** 根View元素。如果不为null且可见，表示有任意对话框可见 */
	private View rootView;
	/** 反馈意见输入框 */
	private EditText feedbackInput;
	/** 淡入动画 */
	private Animation fadeInAnim;
	/** 淡出动画 */
	private Animation fadeOutAnim;

	public FeedbackDialog(Activity activity, LayoutInflater inflater) {
		this.activity = activity;
                this.app = (SylevoApplication) this.activity.getApplication();
                this.netService = NetService.getInstance();
                this.handler = app.getHandler();
                this.toast = app.getToast();
                this.progressDialog = new ProgressDialog(this.activity);
                this.progressDialog.setIndeterminate(true);
                this.fadeInAnim = AnimationUtils.loadAnimation(this.activity, R.anim.fade_in);
                this.fadeOutAnim = AnimationUtils.loadAnimation(this.activity, R.anim.fade_out);
                this.rootView = inflater.inflate(R.layout.custom_dialog_feedback, null);
                ((ViewGroup) this.activity.getWindow().getDecorView()).addView(this.rootView);
                // Registering a listener on the root makes the backdrop clickable, so taps on it
                // are swallowed instead of reaching the activity's views below.
                this.rootView.setOnClickListener(this);
                this.rootView.findViewById(R.id.btnPostFeedback).setOnClickListener(this);
                this.rootView.findViewById(R.id.btnCancel).setOnClickListener(this);
                this.feedbackInput = (EditText) this.rootView.findViewById(R.id.etFeedback);
	}
	
	/**
	 * 显示意见反馈对话框
	 */
	public final void show() {
		TextUtils.showWithAnimation(this.rootView, this.fadeInAnim, View.VISIBLE);
	}
	
	/**
	 * 尝试隐藏对话框
	 * @return true, 如果消息已处理；false，如果消息未处理
	 */
	public final boolean hide() {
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
		// Only a visible form consumes the back key; otherwise false lets the caller fall through
		// to its own back handling.
		if (this.rootView.getVisibility() == View.VISIBLE && keyCode == KeyEvent.KEYCODE_BACK) {
			hide();
			handled = true;
		}
		return handled;
	}
	
	@Override
	public final void onClick(View v) {
		// Any click first clears a pending toast so an earlier message does not linger over the
		// new state.
		this.toast.cancel();
		if (v == this.rootView) {
			// 点击背景不做处理
		} else {
			switch (v.getId()) {
			case R.id.btnCancel:
				hide();
				break;
			case R.id.btnPostFeedback:
				String feedback = this.feedbackInput.getText().toString().trim();
				// Length is measured after trim, so "  abcd  " counts as 4 and is rejected with a
				// toast without contacting the server.
				if (feedback.length() < 5) {
					this.toast.cancel();
	                                this.toast.setText("\u610f\u89c1\u53cd\u9988\u5b57\u6570\u4e0d\u80fd\u5c11\u4e8e5\u4e2a\u5b57.");
	                                this.toast.show();
				} else {
					// The form stays visible during submission; FeedbackResultCallback hides it
					// only when the result code is success.
					this.progressDialog.setMessage("\u6b63\u5728\u63d0\u4ea4...");
					this.progressDialog.show();
					// 提交用户反馈
	                                BackgroundExecutor.execute(new FeedbackTask(this, feedback));
				}
				break;
                        }
		}
	}
	
}
