/*
 * Finishes a two-stage flip of the catalog container. It is posted when the first rotation ends,
 * swaps which of the catalog and bookmark layouts is shown, focuses the shown one, and starts the
 * closing rotation around the container's centre.
 */
package com.sylevo.reader;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;

import com.sylevo.reader.transition.PageFlipAnimation;

final class CatalogFlipRunnable implements Runnable {
    private CatalogAnimationListener owner;
    private Animation                animation;

    CatalogFlipRunnable(CatalogAnimationListener owner, Animation animation) {
        this.owner = owner;
        this.animation = animation;
    }

    @Override
    public final void run() {
        float centerX;
        float centerY;
        PageFlipAnimation rotateAnimation;

        // The pivot is the container's centre, so a 480×800 container turns around (240, 400).
        centerX = this.owner.activity.catalogContainer.getWidth() / 2.0f;
        centerY = this.owner.activity.catalogContainer.getHeight() / 2.0f;
        // A true isShowBack reveals the bookmark layout and ends with a 270 to 360 degree turn.
        // False restores the catalog layout and turns 90 to 0. Each new animation takes that same
        // flag as its last argument.
        if (((PageFlipAnimation) this.animation).isShowBack()) {
            this.owner.activity.catalogLayout.setVisibility(View.GONE);
            this.owner.activity.bookmarkLayout.setVisibility(View.VISIBLE);
            this.owner.activity.bookmarkLayout.requestFocus();
            rotateAnimation = new PageFlipAnimation(270.0f, 360.0f, centerX, centerY, false, true);
        } else {
            this.owner.activity.bookmarkLayout.setVisibility(View.GONE);
            this.owner.activity.catalogLayout.setVisibility(View.VISIBLE);
            this.owner.activity.catalogLayout.requestFocus();
            rotateAnimation = new PageFlipAnimation(90.0f, 0.0f, centerX, centerY, false, false);
        }

        // The 500 ms second half decelerates and stays at its end position because fillAfter is
        // set.
        rotateAnimation.setDuration(500);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setInterpolator(new DecelerateInterpolator());
        this.owner.activity.catalogContainer.startAnimation(rotateAnimation);
    }
}
