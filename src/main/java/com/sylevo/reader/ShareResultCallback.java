/*
 * Handles a share send result: the dialog is hidden every time, then resultType 1 toasts success
 * and ends the share, while any other value toasts failure and leaves the screen open.
 */
package com.sylevo.reader;

import com.sylevo.reader.ui.ResultCallback;

final class ShareResultCallback implements ResultCallback
{

	private ShareTextTask holder;

	ShareResultCallback(ShareTextTask holder)
	{
		this.holder = holder;
	}

	@Override
	public final void onResult(final int requestType, final int resultType, final int resultCode)
	{
		this.holder.activity.hideDialog(true);
		if (resultType == 1)
		{
			this.holder.activity.showToast("分享成功");
			this.holder.activity.finishShare();
		}
		else
		{
			this.holder.activity.showToast("发送失败");
		}
	}

}
