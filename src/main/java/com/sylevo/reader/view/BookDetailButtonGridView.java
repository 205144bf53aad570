/*
 * A KGridView with two fixed text items, added in the constructor, whose backgrounds are two
 * nine-patches. The pressed one is drawn from drawPressed and the normal one from drawNormal. Both
 * overrides ignore position, so every item looks the same in a given state.
 */
package com.sylevo.reader.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;

import com.sylevo.reader.R;
import com.sylevo.reader.ui.ButtonItem;
import com.sylevo.reader.ui.KGridView;

public class BookDetailButtonGridView extends KGridView {
	private NinePatchDrawable normalDrawable;
	private NinePatchDrawable pressedDrawable;
	
	public BookDetailButtonGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.addButtonItem(new ButtonItem(null, "点击阅读"));
		this.addButtonItem(new ButtonItem(null, "查看目录"));
		normalDrawable = (NinePatchDrawable) getResources().getDrawable(R.drawable.general_btn_normal);
		pressedDrawable = (NinePatchDrawable) getResources().getDrawable(R.drawable.general_btn_pressed);
	}
	
	@Override
	protected final void drawPressed(Canvas canvas, Rect rect, int position) {
		// One drawable instance serves every item, so its bounds are reset on each call before
		// drawing.
		pressedDrawable.setBounds(rect);
		pressedDrawable.draw(canvas);
	}

	@Override
	protected final void drawNormal(Canvas canvas, Rect rect, int position) {
		normalDrawable.setBounds(rect);
		normalDrawable.draw(canvas);
	}
}
