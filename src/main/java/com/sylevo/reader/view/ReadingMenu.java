/*
 * A KGridView whose selected cell is highlighted by a soft radial glow, opaque white at the centre
 * fading to transparent, with rounded corners.
 */
package com.sylevo.reader.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import com.sylevo.reader.ui.KGridView;

public class ReadingMenu extends KGridView {

	private GradientDrawable gradient = new GradientDrawable(
			GradientDrawable.Orientation.TOP_BOTTOM, 
			new int[] { 0xffffffff, 0x00ffffff });
	
	public ReadingMenu(Context context, AttributeSet attribute) {
		super(context, attribute);
		gradient.setGradientType(GradientDrawable.RADIAL_GRADIENT);
		gradient.setCornerRadius(10.0F);
	}

	@Override
	protected final void onDrawSelection(Canvas canvas, Rect rect) {
		gradient.setBounds(rect);
		
		// The glow is centred with a radius of half the cell width, so an 80-pixel-wide cell gets
		// a 40-pixel radius reaching its side edges.
		final int w = rect.right - rect.left;
		gradient.setGradientCenter(0.5F, 0.5F);
		gradient.setGradientRadius(w / 2);
		
		gradient.setBounds(rect);
		gradient.draw(canvas);
	}
	
}
