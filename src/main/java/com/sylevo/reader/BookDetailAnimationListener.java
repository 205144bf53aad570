/*
 * Bridges the end of a flip animation on the book detail container to BookDetailFlipRunnable,
 * posting it to the container's queue; start and repeat events are ignored.
 */
package com.sylevo.reader;

import android.view.animation.Animation;

final class BookDetailAnimationListener implements Animation.AnimationListener {
    final BookDetailActivity activity;

    BookDetailAnimationListener(BookDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        activity.detailContainer.post(new BookDetailFlipRunnable(this, animation));
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }
}
