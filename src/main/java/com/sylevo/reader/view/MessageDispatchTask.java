package com.sylevo.reader.view;

import android.os.Message;

import com.pages.proto.EntryList;

final class MessageDispatchTask implements Runnable
{
	final HomeScreenView host;

	MessageDispatchTask(HomeScreenView homescreenview)
	{
		host = homescreenview;
	}

	@Override
	public final void run()
	{
		EntryList entries = host.cache.loadHomeScreenItems(host.activity, 3);
		// A null load builds no message. Otherwise the entries are wrapped in a
		// ReaderInitCallback.
		if(entries != null)
		{
			Message message = Message.obtain();
			message.obj = new ReaderInitCallback(this, entries);
			host.handler.sendMessage(message);
		}
	}
}
