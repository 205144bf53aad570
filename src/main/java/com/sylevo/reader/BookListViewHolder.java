/*
 * Groups a book list row's title, subtitle, progress and time text views with the owning list
 * activity.
 */
package com.sylevo.reader;

import android.widget.TextView;

final class BookListViewHolder {
    private BookListActivity activity;
    TextView     titleView;
    TextView     subtitleView;
    TextView     progressView;
    TextView     timeView;

    BookListViewHolder(BookListActivity activity) {
        this.activity = activity;
    }
}
