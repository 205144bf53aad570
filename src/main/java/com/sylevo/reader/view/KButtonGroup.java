/*
 * A KGridView drawn as a framed group, with a background nine-patch behind it and a foreground
 * nine-patch over it. The foreground drawable is also drawn under each item in drawGroupItem.
 */
package com.sylevo.reader.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;

import com.sylevo.reader.R;
import com.sylevo.reader.ui.KGridView;

public class KButtonGroup extends KGridView {
	private NinePatchDrawable groupDrawable;

	public KButtonGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		groupDrawable = (NinePatchDrawable) getResources().getDrawable(R.drawable.reading_settings_btn_group_fg);
	}

	@Override
	public final void drawBackground(Canvas canvas, Rect bounds) {
		// Unlike the foreground, this drawable is fetched from resources on every draw rather than
		// kept in a field.
		NinePatchDrawable groupBgDrawable = (NinePatchDrawable) getResources().getDrawable(R.drawable.reading_settings_btn_group_bg);
		groupBgDrawable.setBounds(bounds);
		groupBgDrawable.draw(canvas);
	}
	
	@Override
	protected final void drawForeground(Canvas canvas, Rect bounds) {
		groupDrawable.setBounds(bounds);
		groupDrawable.draw(canvas);
	}

	@Override
	protected final boolean drawGroupItem(Canvas canvas, Rect rect, int position) {
		// groupDrawable is shared with drawForeground, so its bounds are set again to this item's
		// rect.
		groupDrawable.setBounds(rect);
		groupDrawable.draw(canvas);
		super.prepare();
		super.drawItem(canvas, rect, position);
		return true;
	}
}
