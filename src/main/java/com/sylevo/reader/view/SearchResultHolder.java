package com.sylevo.reader.view;

import android.widget.TextView;

/**
 * Holds one result row's text views and its index.
 */
final class SearchResultHolder {
	
	TextView titleView;
	TextView subtitleView;
	TextView authorView;
	TextView summaryView;
	int index;
	
	private SearchResultAdapter owner;

	SearchResultHolder(SearchResultAdapter owner) {
		this.owner = owner;
	}
	
}
