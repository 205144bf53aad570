package com.sylevo.reader;

import com.sylevo.reader.ui.ResultCallback;
import com.sylevo.reader.util.BackgroundExecutor;

final class ShareAuthCallback implements ResultCallback
{

	private WeiboLoginTask holder;

	ShareAuthCallback(WeiboLoginTask holder)
	{
		this.holder = holder;
	}

	@Override
	public final void onResult(final int requestType, final int resultType, final int resultCode)
	{
		// resultType 1 means the access token came: the text goes out now. Anything else ends the
		// share.
		if (resultType == 1)
		{
			this.holder.activity.dialog.show();
			BackgroundExecutor.execute(new ShareTextTask(this.holder.activity, this.holder.activity.shareEdit.getText().toString()));
		}
		else
		{
			this.holder.activity.showToast("微博认证失败");
			this.holder.activity.finishShare();
		}
	}

}
