/*
 * Gesture callbacks for KSlideShow: a down stores the point its drag deltas start from, and a tap
 * reports the current page through onPageChanged; scroll and fling return false so the view
 * handles them itself.
 */
package com.sylevo.reader.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class SlideGestureListener implements GestureDetector.OnGestureListener {
	private KSlideShow slideShow;

	SlideGestureListener(KSlideShow slideShow) {
		this.slideShow = slideShow;
	}
	
	@Override
	public final boolean onDown(MotionEvent evt) {
		slideShow.touchX = evt.getX();
		slideShow.touchY = evt.getY();
		return true;
	}

	@Override
	public final boolean onFling(MotionEvent evtDown, MotionEvent evtUp, float velocityX, float velocityY) {
		return false;
	}

	@Override
	public final void onLongPress(MotionEvent evt) {

	}

	@Override
	public final boolean onScroll(MotionEvent evtDown, MotionEvent evtUp, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public final void onShowPress(MotionEvent evt) {
	}

	@Override
	public final boolean onSingleTapUp(MotionEvent evt) {
		slideShow.onPageChanged(slideShow.currentIndex);
		// A tap counts as handled only with no slide in progress, so otherwise the release still
		// settles.
		return slideShow.offset == 0;
	}

}
