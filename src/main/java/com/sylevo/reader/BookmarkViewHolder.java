package com.sylevo.reader;

import android.widget.Button;
import android.widget.TextView;

import com.sylevo.reader.model.Bookmark;

/**
 * Row view cache of the bookmark list: the bookmark bound last and its position.
 */
final class BookmarkViewHolder {
    TextView extractView;
    TextView percentageView;
    TextView timestampView;
    Button   deleteButton;
    Bookmark bookmark;
    int      position;
    private BookCatalogActivity activity;

    BookmarkViewHolder(BookCatalogActivity activity) {
        this.activity = activity;
    }
}
