/*
 * Draws a KGridView item's pressed state with one nine-patch mask, loaded once in the constructor.
 */
package com.sylevo.reader.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;

import com.sylevo.reader.R;

public class KButtons extends KGridView {
	private NinePatchDrawable maskDrawable;

	public KButtons(Context context, AttributeSet attrs) {
		super(context, attrs);
		maskDrawable = (NinePatchDrawable) getResources().getDrawable(R.drawable.reading_board_header_btn_mask);
	}

	@Override
	protected final void drawPressed(Canvas canvas, Rect rect, int position) {
		canvas.save(Canvas.CLIP_SAVE_FLAG);
		// Clipping before widening rect keeps the stretched mask inside the button's own bounds.
		canvas.clipRect(rect);
		int count = getItemCount();
		int offset = 0;
		int rightSpace = 0;
		// Stretch the mask past the inner edges so that the rounded ends only show on the outer buttons.
		if (count > 1) {
			// With three items, position 0 gets 0 and 10, position 1 gets -10 and 10, and position
			// 2 gets -10 and 0.
			offset = (position > 0) ? -10 : 0;
			rightSpace = (position < count - 1) ? 10 : 0;
		}
		rect.left += offset;
		rect.right += rightSpace;
		maskDrawable.setBounds(rect);
		maskDrawable.draw(canvas);
		// rect is the caller's object, so the widening is undone.
		rect.left -= offset;
		rect.right -= rightSpace;
		canvas.restore();
	}

}
