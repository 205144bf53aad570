package com.sylevo.reader.view;

import android.os.Message;

import com.pages.proto.EntryList;

final class HomeDataRefreshTask implements Runnable
{
	final HomeScreenView host;

	HomeDataRefreshTask(HomeScreenView host)
	{
		this.host = host;
	}

	@Override
	public final void run()
	{
		EntryList entries = host.cache.loadHomeScreenItems(host.activity, 3);
		// A null load builds no message. Otherwise the entries are wrapped in a
		// HomeDataCallback.
		if(entries != null)
		{
			Message message = Message.obtain();
			message.obj = new HomeDataCallback(this, entries);
			host.handler.sendMessage(message);
		}
	}
}
