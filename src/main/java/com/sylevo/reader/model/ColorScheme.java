package com.sylevo.reader.model;

import android.graphics.drawable.Drawable;

public final class ColorScheme {
	public Drawable icon;
	public int count;
	
	/**
	 * Pairs a drawable with a count; both fields stay mutable.
	 */
	public ColorScheme(Drawable icon, int count) {
		this.icon  = icon;
		this.count = count;
	}
}
