/*
 * Consumes every touch on its view by returning true, so the event is handled no further.
 */
package com.sylevo.reader;

import android.view.MotionEvent;
import android.view.View;

final class BookDetailTouchListener implements View.OnTouchListener {
    private BookDetailActivity activity;

    BookDetailTouchListener(BookDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        return true;
    }
}
