/*
 * Opens BookListActivity from the given activity when a category cell is tapped, passing the
 * tapped position along.
 */
package com.sylevo.reader.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.sylevo.reader.BookListActivity;

final class CategoryItemClickListener implements AdapterView.OnItemClickListener {
	
	private CategoryGridPanel categoryPanel;
	private Activity activity;
	
	CategoryItemClickListener(CategoryGridPanel owner, Activity activity) {
		this.categoryPanel = owner;
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this.activity, BookListActivity.class);
		// The extra carries the zero-based adapter position, for example 2 for the third cell.
		intent.putExtra("item_index", position);
		this.activity.startActivity(intent);
	}

}
