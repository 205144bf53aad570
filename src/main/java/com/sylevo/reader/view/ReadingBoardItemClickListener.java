/*
 * Opens ReadingBoardActivity for a tapped reading-history row, passing the book id from the
 * ReadingHistoryHolder that the row view carries as its tag.
 */
package com.sylevo.reader.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.sylevo.reader.ReadingBoardActivity;

final class ReadingBoardItemClickListener implements AdapterView.OnItemClickListener {

	private Activity activity;
	private ReadingHistoryPanel owner;
	
	ReadingBoardItemClickListener(ReadingHistoryPanel owner, Activity activity) {
		this.owner = owner;
		this.activity = activity;
	}

	@Override
	public final void onItemClick(
			AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this.activity, ReadingBoardActivity.class);
		// Requires every row's tag to be a ReadingHistoryHolder with a book.
		intent.putExtra("book_id", 
				((ReadingHistoryHolder) view.getTag()).book.bookId);
		this.activity.startActivity(intent);
	}

}
