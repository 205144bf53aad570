package com.sylevo.reader.view;

public interface ScrollListener {
    /**
     * Called with the view's new top scroll offset.
     */
    void onScroll(int scrollY);
}
