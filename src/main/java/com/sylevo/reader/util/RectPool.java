/*
 * Keeps up to 100 released Rects on a stack so obtain can reuse one instead of allocating. A
 * reused Rect is emptied first, and an empty pool yields a new Rect.
 */
package com.sylevo.reader.util;

import android.graphics.Rect;

import java.util.Stack;

public final class RectPool {

	private RectPool() {
		
	}
	
	public static Rect obtain() {
		if (instance == null) {
			instance = new RectPool();
		}
		synchronized(instance.lock) {
			if (instance.pool.size() > 0) {
				final Rect rect = (Rect)instance.pool.pop();
				rect.setEmpty();
				return rect;
			}
		}
		return new Rect();
	}
	
	public static synchronized void recycle(Rect rect) {
		if (instance == null) {
			instance = new RectPool();
		}
		// Once 100 Rects are held, further recycled ones are simply dropped.
		if (instance.pool.size() < instance.maxSize) {
			instance.pool.push(rect);
		}
	}
	
	private Byte lock = (byte)0;
	private Stack pool = new Stack();
	private int maxSize = 100;
	private static RectPool instance = null;
}
