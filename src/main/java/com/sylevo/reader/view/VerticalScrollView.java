/*
 * Scroll view that leaves mostly horizontal drags to its children and reports each new vertical
 * offset to a listener, which HomeScreenView uses to swap its tab strips.
 */
package com.sylevo.reader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A {@code ScrollView} that stops intercepting touch events while the drag 
 * is mostly horizontal, so that its children can handle them.
 */
public class VerticalScrollView extends ScrollView {
	
	private float lastX;
	private float lastY;
	private float verticalDistance;
	private float horizontalDistance;
	private ScrollListener scrollListener;
	
	public VerticalScrollView(Context context, AttributeSet attribute) {
		super(context, attribute);
	}
	
	public final void setScrollListener(ScrollListener listener) {
		this.scrollListener = listener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Each gesture starts its totals from zero at the finger-down point.
			horizontalDistance = verticalDistance = 0.0F;
			lastX = ev.getX();
			lastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			final float x = ev.getX();
			final float y = ev.getY();
			// Totals add up over the whole drag, so direction is judged by overall travel: moves
			// of (10, 3) then (5, 4) give 15 horizontal against 7 vertical, and the event is left
			// to the children.
			horizontalDistance += Math.abs(x - lastX);
			verticalDistance += Math.abs(y - lastY);
			lastX = x;
			lastY = y;

			if (horizontalDistance > verticalDistance) {
				return false;
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (this.scrollListener != null) {
			// t is the new vertical scroll offset.
			this.scrollListener.onScroll(t);
		}
	}
	
}
