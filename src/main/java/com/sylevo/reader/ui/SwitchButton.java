/*
 * View that shows one label from an array, centred, and on each touch down moves to the next one,
 * wrapping to the first; getIndex reports the shown one. setLabels must be called before the first
 * draw or touch.
 */
package com.sylevo.reader.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.sylevo.reader.R;
import com.sylevo.reader.util.RectPool;

/**
 * 切换按钮控件。
 * 
 */
public class SwitchButton extends View {
	private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private String[] labels;
	private int index;
	private Paint.FontMetrics fontMetrics = new Paint.FontMetrics();

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextSize(getResources().getDimension(
				R.dimen.search_switch_button_text_size));
		textPaint.getFontMetrics(fontMetrics);
	}

	public final int getIndex() {
		return index;
	}

	public final void setLabels(String[] titles) {
		labels = titles;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Rect rect = RectPool.obtain();
		textPaint.getTextBounds(labels[index], 0, labels[index].length(), rect);
		// The baseline is the centred top minus the negative ascent, less 2: height 40, text
		// bounds 14 high and ascent -16 give 27.
		canvas.drawText(labels[index],
				(getWidth() - (rect.right - rect.left)) / 2,
				(getHeight() - (rect.bottom - rect.top)) / 2 - fontMetrics.ascent - 2,
				textPaint);
		RectPool.recycle(rect);
	}

	@Override
	public boolean onTouchEvent(MotionEvent evt) {
		// An empty label array leaves the index unchanged.
		if (labels.length > 0)
			switch (evt.getAction()) {
			case MotionEvent.ACTION_DOWN:
				index++;
				if (index >= labels.length)
					index = 0;
				invalidate();
				break;
			}
		return super.onTouchEvent(evt);
	}
}
