/*
 * Loads one page of the book list off the UI thread and hands it to the calling activity.
 * doInBackground reads the activity's category, page and tab and fetches the list through its
 * access manager, keeping the HttpGet in a field. onPostExecute runs on the UI thread, shows the
 * list and clears the activity's loadTask reference.
 */
package com.sylevo.reader;

import android.os.AsyncTask;
import android.view.View;

import com.sylevo.reader.proto.BookList;

import org.apache.http.client.methods.HttpGet;

final class BookListLoadTask extends AsyncTask<Integer, Integer, BookList>
{

	HttpGet request;

	private BookListActivity activity;

	BookListLoadTask(final BookListActivity callingActivity1)
	{
		this.activity = callingActivity1;
	}

	@Override
	protected final BookList doInBackground(final Integer... params)
	{
		// A task cancelled before it starts makes no request and returns null.
		if (!isCancelled())
		{
			request = new HttpGet();
			BookList resultList = activity.accessManager.getBookList(request, activity.categoryId, activity.currentPage, activity.selectedTabIndex);
			return resultList;
		}
		else
		{
			return null;
		}
	}

	@Override
	protected final void onPostExecute(final BookList result)
	{
		// A null or empty list leaves the current list shown. The progress bar is hidden and the
		// page buttons are freed either way.
		if (!isCancelled() && result != null && result.getChaptersCount() > 0)
		{
			activity.showBookList(result);
			// The bar is shown only after the first non-empty page arrives.
			if (activity.paginationBar.getVisibility() != View.VISIBLE)
			{
				activity.paginationBar.setVisibility(View.VISIBLE);
			}
		}
		activity.progressBar.setVisibility(View.INVISIBLE);
		activity.loadTask = null;
	}
}
