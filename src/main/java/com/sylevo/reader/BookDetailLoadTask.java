/*
 * Fetches a book's details in the background and stores them in ItemCache under the book id. When
 * the covers setting is on, it reuses or downloads the cover file and decodes it. onPostExecute
 * then binds the details on the UI thread and shows the detail views.
 */
package com.sylevo.reader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;

import com.sylevo.reader.proto.BookDetails;
import com.sylevo.reader.storage.FileUtil;
import com.sylevo.reader.util.ItemCache;

import java.io.File;

import org.apache.http.client.methods.HttpGet;

/**
 * Loads the book's details (and, when covers are on, its cover into Cache/Cover/<bookId>) for a
 * book not yet in ItemCache, then shows them.
 */
final class BookDetailLoadTask extends AsyncTask<Object, Integer, Bitmap> {
    private BookDetailActivity activity;
    private BookDetails book;

    BookDetailLoadTask(BookDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    protected final Bitmap doInBackground(Object... params) {
        // The book field is shared with onPostExecute, where a null value marks a failed fetch.
        book = activity.networkChecker.getBookDetail(new HttpGet(), activity.bookId);
        if (book == null) {
            return null;
        }
        ItemCache.put(activity.bookId, book);
        if (!activity.settings.downloadCovers) {
            return null;
        }
        File coverFile = FileUtil.getFile("Cache/Cover/", String.valueOf(activity.bookId));
        // An existing cover file skips the download. Otherwise the book's summary value is passed
        // as the download source.
        if (coverFile.exists() || activity.networkChecker.downloadFile(new HttpGet(), book.getSummary(), coverFile)) {
            // decodeFile returns null for a file it cannot decode, and then the default cover is
            // shown.
            return BitmapFactory.decodeFile(coverFile.getAbsolutePath());
        }
        return null;
    }

    @Override
    protected final void onPostExecute(Bitmap cover) {
        if (book != null) {
            activity.book = book;
            activity.bindBookInfo();
            if (cover != null) {
                activity.coverView.setImageBitmap(cover);
            } else {
                activity.coverView.setImageResource(R.drawable.default_cover);
            }
            activity.detailScrollView.setVisibility(View.VISIBLE);
            activity.commentButton.setVisibility(View.VISIBLE);
        }
        // The progress bar is hidden even after a failed fetch, and the detail views then stay
        // hidden.
        activity.loadProgressBar.setVisibility(View.GONE);
    }
}
