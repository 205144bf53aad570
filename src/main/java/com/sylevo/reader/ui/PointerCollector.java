/*
 * Copies touch coordinates into a flat array as x, y pairs, stopping when the array is full.
 */
package com.sylevo.reader.ui;

import android.view.MotionEvent;

public final class PointerCollector implements TouchCollector {
	
	@Override
	public final int collectPointers(MotionEvent event, float[] points) {	
		int pos = 0;
		int count = event.getPointerCount();
		// Odd lengths waste the last slot: length 5 holds two pointers.
		final int max = points.length / 2;
		if (max < count) {
			count = max;
		}
		for (int i = 0; i < count; i++) {
			points[pos] = event.getX(i);
			points[pos + 1] = event.getY(i);
			pos += 2;
		}
		return count;
	}
}
