/*
 * Holds one list row's cover image and title views, tied to the given ChapterCatalogAdapter.
 */
package com.sylevo.reader;

import android.widget.ImageView;
import android.widget.TextView;

final class ChapterItemHolder {
    ImageView             cover;
    TextView              title;
    private ChapterCatalogAdapter shelfItem;

    ChapterItemHolder(ChapterCatalogAdapter shelfItem) {
        this.shelfItem = shelfItem;
    }
}
