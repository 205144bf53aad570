/*
 * Supplies the rows of a reading history list. Each row shows one book's cover, name, author, last
 * chapter title, time since last read and reading progress. On first use getView inflates a row
 * layout through the panel's inflater and stores a ReadingHistoryHolder as the row's tag, so a
 * recycled row skips the child view lookups. Decoded covers are kept in a map keyed by book id for
 * the adapter's lifetime.
 */
package com.sylevo.reader.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylevo.reader.R;
import com.sylevo.reader.model.BookInfo;
import com.sylevo.reader.storage.FileUtil;
import com.sylevo.reader.ui.KProgressBar;
import com.sylevo.reader.util.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class ReadingHistoryAdapter extends BaseAdapter
{	
	/**
	 * Filled by other code and read by position, so a position passed to getItem or getView must
	 * be below its current size.
	 */
	List items = new ArrayList();
	/**
	 * Maps bookId to a decoded Bitmap; nothing in this class removes entries.
	 */
	private Map coverCache;
	
	ReadingHistoryAdapter(ReadingHistoryPanel panel)
	{
		coverCache = new HashMap();
		host = panel;
	}

	@Override
	public final int getCount()
	{
		return items.size();
	}

	@Override
	public final Object getItem(int i)
	{
		return items.get(i);
	}

	@Override
	public final long getItemId(int i)
	{
		// The id is just the position, so it does not stay with a book when the list changes.
		return i;
	}

	@Override
	public final View getView(int i, View view, ViewGroup viewgroup)
	{
		View itemView;
		if(view == null)
		{
			ReadingHistoryHolder newHolder = new ReadingHistoryHolder(this);
			// Inflated with a null parent, so the root's XML layout parameters are not applied.
			itemView = host.inflater.inflate(R.layout.reading_history_list_item, null);
			newHolder.cover = (ImageView)itemView.findViewById(R.id.ivBookCover);
			newHolder.bookName = (TextView)itemView.findViewById(R.id.tvBookName);
			newHolder.author = (TextView)itemView.findViewById(R.id.tvAuthor);
			newHolder.lastChapterTitle = (TextView)itemView.findViewById(R.id.tvLastChapTitle);
			newHolder.lastReadTime = (TextView)itemView.findViewById(R.id.tvLastReadTime);
			newHolder.progressBar = (KProgressBar)itemView.findViewById(R.id.kProgressBar);
			itemView.setTag(newHolder);
		} else
		{
			itemView = view;
		}
		// Both branches reach here because a recycled row still carries the holder set when it was
		// first inflated.
		ReadingHistoryHolder holder = (ReadingHistoryHolder)itemView.getTag();
		BookInfo book = (BookInfo)items.get(i);
		Bitmap bitmap = null;
		File coverFile;
		// An empty coverImageUrl skips the cache and the disk and falls through to the default cover.
		if(book.coverImageUrl.length() > 0)
		{
			// Covers are cached in memory after the first decode from disk
			bitmap = (Bitmap)coverCache.get(book.bookId);
			if(bitmap == null)
			{
				// The cover file is named by the book id inside the cover cache directory.
				coverFile = FileUtil.getFile("Cache/Cover/", String.valueOf(book.bookId));
				if(coverFile.exists())
				{
					bitmap = BitmapFactory.decodeFile(coverFile.getAbsolutePath());
					// If decoding fails, null is stored, which reads back as a miss, so the next
					// bind tries the disk again.
					coverCache.put(book.bookId, bitmap);
				}
			}
		}
		if(bitmap != null)
			holder.cover.setImageBitmap(bitmap);
		else
			holder.cover.setImageResource(R.drawable.default_cover);
		holder.bookName.setText(book.bookName);
		holder.author.setText(book.author);
		holder.lastChapterTitle.setText(book.lastChapterTitle);
		holder.lastReadTime.setText(TextUtils.formatTimeAgo(book.lastReadTime));
		holder.progressBar.setProgress(book.readingProgress);
		// Reset on every bind, so after recycling it follows the row's current position.
		holder.book = book;
		return itemView;
	}

	private ReadingHistoryPanel host;
}
