/*
 * Finishes a two-stage flip of the book detail container. It is posted when the first rotation
 * ends, swaps which of the detail and comment layouts is shown, focuses the shown one, and starts
 * the closing rotation around the container's centre.
 */
package com.sylevo.reader;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;

import com.sylevo.reader.transition.PageFlipAnimation;

final class BookDetailFlipRunnable implements Runnable {
    private BookDetailAnimationListener listener;
    private Animation                   animation;

    BookDetailFlipRunnable(BookDetailAnimationListener listener, Animation animation) {
        this.listener = listener;
        this.animation = animation;
    }

    @Override
    public final void run() {
        float centerX;
        float centerY;
        PageFlipAnimation rotateAnimation;

        // The pivot is the container's centre, so a 480×800 container turns around (240, 400).
        centerX = listener.activity.detailContainer.getWidth() / 2.0f;
        centerY = listener.activity.detailContainer.getHeight() / 2.0f;
        // A true isShowBack reveals the comment layout and ends with a 270 to 360 degree turn.
        // False restores the detail layout and turns 90 to 0. Each new animation takes that same
        // flag as its last argument.
        if (((PageFlipAnimation) this.animation).isShowBack()) {
            listener.activity.detailLayout.setVisibility(View.GONE);
            listener.activity.commentLayout.setVisibility(View.VISIBLE);
            listener.activity.commentLayout.requestFocus();
            rotateAnimation = new PageFlipAnimation(270.0f, 360.0f, centerX, centerY, false, true);
        } else {
            listener.activity.commentLayout.setVisibility(View.GONE);
            listener.activity.detailLayout.setVisibility(View.VISIBLE);
            listener.activity.detailLayout.requestFocus();
            rotateAnimation = new PageFlipAnimation(90.0f, 0.0f, centerX, centerY, false, false);
        }

        rotateAnimation.setDuration(500);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setInterpolator(new DecelerateInterpolator());
        listener.activity.detailContainer.startAnimation(rotateAnimation);
    }
}
