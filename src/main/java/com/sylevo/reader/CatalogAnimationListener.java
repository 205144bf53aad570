/*
 * Bridges the end of a flip animation on the catalog container to CatalogFlipRunnable, posting it
 * to the container's queue; start and repeat events are ignored.
 */
package com.sylevo.reader;

import android.view.animation.Animation;

final class CatalogAnimationListener implements Animation.AnimationListener {
    final BookCatalogActivity activity;

    CatalogAnimationListener(BookCatalogActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        this.activity.catalogContainer.post(new CatalogFlipRunnable(this, animation));
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }
}
