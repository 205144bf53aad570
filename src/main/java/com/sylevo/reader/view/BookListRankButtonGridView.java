/*
 * A KGridView with three fixed text items, added in the constructor. Its only decoration is a
 * normal-state nine-patch, drawn over the whole rect by drawForeground.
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

public class BookListRankButtonGridView extends KGridView {
	private NinePatchDrawable normalDrawable;
	
	public BookListRankButtonGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.addButtonItem(new ButtonItem(null, "最新更新"));
		this.addButtonItem(new ButtonItem(null, "热门点击"));
		this.addButtonItem(new ButtonItem(null, "最多评论"));
		normalDrawable = (NinePatchDrawable) getResources().getDrawable(R.drawable.general_btn_normal);
	}
	
	@Override
	protected final void drawForeground(Canvas canvas, Rect rect) {
		normalDrawable.setBounds(rect);
		normalDrawable.draw(canvas);
	}

	@Override
	public final void drawBackground(Canvas canvas, Rect rect) {
	}
}
