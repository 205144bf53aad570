/*
 * Runs on the background executor. It reads the chosen face value and the current user's data, and
 * sends the recharge request through NetService. It then posts a type-6 Message to the shared
 * handler, carrying a RechargeResultCallback as its object and arg1 1 for success or 2 for
 * failure.
 */
package com.sylevo.reader.task;

import android.os.Message;

import com.sylevo.reader.R;
import com.sylevo.reader.http.NetService;
import com.sylevo.reader.model.UserInfo;

/**
 * @description 向服务器发送提交充值请求
 */
final class RechargeTask implements Runnable {

	/** 目标对话框上下文 */
	final RechargeDialog dialog;
	/** 需要进行充值的手机号码 */
	private String phone;
	/** 需要充值的手机类型 */
	private byte carrier;
	
	RechargeTask(RechargeDialog dialog, String phone, byte carrier) {
		this.dialog = dialog;
		this.phone = phone;
		this.carrier = carrier;
	}
	
	@Override
	public final void run() {
		UserInfo userInfo = this.dialog.app.getUserInfo();
		int denomination;
		// Type2 maps to 2 and Type3 to 3; Type1, and any other id including -1 when no button is
		// checked, falls back to 1.
		switch (this.dialog.faceValueGroup.getCheckedRadioButtonId()) {
		case R.id.btnFaceValueType2:
			denomination = 2;
			break;
		case R.id.btnFaceValueType3:
			denomination = 3;
			break;
		case R.id.btnFaceValueType1:
		default:
			denomination = 1;
			break;
		}
		boolean success = NetService.getInstance().recharge(userInfo.nickname, this.dialog.app
				.getPkgId(), userInfo.sid, this.phone, this.carrier, (byte) denomination);
		Message msg = Message.obtain();
		msg.what = 6;
		msg.obj = new RechargeResultCallback(this);
		if (success) {
			msg.arg1 = 1;
		} else {
			msg.arg1 = 2;
		}
		this.dialog.handler.sendMessage(msg);
	}
	
}
