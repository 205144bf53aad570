/*
 * Holds one list row's child views and the book last bound to it. ReadingHistoryAdapter.getView
 * fills it and keeps it as the row's tag.
 */
package com.sylevo.reader.view;

import android.widget.ImageView;
import android.widget.TextView;

import com.sylevo.reader.model.BookInfo;
import com.sylevo.reader.ui.KProgressBar;

final class ReadingHistoryHolder
{
	BookInfo book;
	ImageView cover;
	TextView bookName;
	TextView author;
	TextView lastChapterTitle;
	TextView lastReadTime;
	KProgressBar progressBar;
	private ReadingHistoryAdapter adapter;

	ReadingHistoryHolder(ReadingHistoryAdapter adapter)
	{
		this.adapter = adapter;
	}
}
