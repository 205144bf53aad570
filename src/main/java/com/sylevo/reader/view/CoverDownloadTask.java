/*
 * Downloads one book cover on a background thread into its cache file, decodes it and reports back
 * to HomeScreenView. HomeScreenView.bindBooks creates each task with the row's cover ImageView
 * plus its tab and row index. On success the decoded bitmap is parked in that ImageView's tag, and
 * a message is posted to owner.handler with owner.coverListener as its object, the tab as arg1 and
 * the row as arg2.
 */
package com.sylevo.reader.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.widget.ImageView;

import com.sylevo.reader.util.TextUtils;
import com.pages.proto.Entry;

import java.io.File;

import org.apache.http.client.methods.HttpGet;

final class CoverDownloadTask implements Runnable {
	
	private Entry book;
	private File cacheFile;
	private ImageView imageView;
	private HomeScreenView owner;

	private int tabIndex;
	private int position;
	
	CoverDownloadTask(HomeScreenView home, Entry book, 
			File cacheFile, ImageView imageView, int tabIndex, int position) {
		this.owner = home;
		this.book = book;
		this.cacheFile = cacheFile;
		this.imageView = imageView;
		this.tabIndex = tabIndex;
		this.position = position;
	}
	
	@Override
	public final void run() {
		String url = book.getUrl();
		// load a better quality cover for large screen
		if (owner.app.getScreenWidth() > 320) {
			// Inserts "_b" before the last dot, so "1234.jpg" becomes "1234_b.jpg"; screens 320
			// wide or less keep the plain URL.
			int p = url.lastIndexOf('.');
			url = TextUtils.obtainStringBuilder()
				.append(url.substring(0, p)).append("_b.")
				.append(url.substring(p + 1)).toString();
		}
		final HttpGet request = new HttpGet();
		if (owner.cache.downloadFile(request, url, cacheFile)) {
			Bitmap cover = BitmapFactory.decodeFile(cacheFile.getAbsolutePath());
			if (cover != null) {
				// The tag carries the bitmap so that CoverImageSetter can find it through the same
				// ImageView, and a non-null tag stops bindBooks from scheduling it again; if
				// decoding yields null, nothing is posted and the tag stays null.
				imageView.setTag(cover);
				Message message = Message.obtain();
				message.obj = owner.coverListener;
				message.arg1 = tabIndex;
				message.arg2 = position;
				owner.handler.sendMessage(message);
			}
		} else {
			// to prevent further attempt to download it again
			imageView.setTag(Boolean.FALSE);
		}
	}

}
