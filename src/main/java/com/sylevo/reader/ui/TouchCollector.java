package com.sylevo.reader.ui;

import android.view.MotionEvent;

/**
 * Handles multi-touch events.
 * 
 */
public interface TouchCollector {

	/**
	 * Collect touches.
	 * 
	 * @param event The touch event.
	 * @param output The float array to hold the touch events, where every 2
	 * float represents the x, y coordinates in turn.
	 * 
	 * @return The number of touches collected.
	 */
	int collectPointers(MotionEvent event, float[] output);
}
