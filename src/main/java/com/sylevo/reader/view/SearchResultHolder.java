package com.sylevo.reader.view;

import android.widget.TextView;

/**
 * Holds one result row's text views and its book id.
 */
final class SearchResultHolder {
	
	TextView titleView;
	TextView authorView;
	TextView categoryView;
	TextView wordCountView;
	int bookId;
	
	private SearchResultAdapter owner;

	SearchResultHolder(SearchResultAdapter owner) {
		this.owner = owner;
	}
	
}
