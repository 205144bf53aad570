/*
 * View with an empty onDraw, so only what View itself draws, such as a background, appears.
 */
package com.sylevo.reader.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

public class UseGuideSlideShow extends View {

	public UseGuideSlideShow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
	}
}
