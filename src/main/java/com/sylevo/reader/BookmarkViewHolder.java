package com.sylevo.reader;

import android.widget.Button;
import android.widget.TextView;

import com.sylevo.reader.model.Bookmark;

/**
 * Row view cache of the bookmark list: the bookmark bound last and its position.
 */
final class BookmarkViewHolder {
    TextView titleView;
    TextView authorView;
    TextView statusView;
    Button   moreButton;
    Bookmark pageLoader;
    int      pageCount;
    private BookCatalogActivity activity;

    BookmarkViewHolder(BookCatalogActivity activity) {
        this.activity = activity;
    }
}
