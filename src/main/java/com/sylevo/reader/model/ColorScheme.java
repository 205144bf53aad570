package com.sylevo.reader.model;

import android.graphics.drawable.Drawable;

public final class ColorScheme {
	public Drawable background;
	public int textColor;
	
	/**
	 * Pairs a page background with a text colour; both fields stay mutable.
	 */
	public ColorScheme(Drawable background, int textColor) {
		this.background = background;
		this.textColor = textColor;
	}
}
