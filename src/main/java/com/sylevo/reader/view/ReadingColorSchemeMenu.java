package com.sylevo.reader.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;

import com.sylevo.reader.R;
import com.sylevo.reader.model.ColorScheme;
import com.sylevo.reader.ui.KGridView;
import com.sylevo.reader.util.RectPool;
import com.sylevo.reader.util.TextUtils;

/**
 * Grid of reading color schemes. Each cell shows one scheme's background with sample text in that
 * scheme's text color.
 */
public class ReadingColorSchemeMenu extends KGridView {

	private Paint paint;
	
	private ColorScheme[] schemes;
	
	public ReadingColorSchemeMenu(Context context, AttributeSet attribute) {
		super(context, attribute);
		
		paint = new Paint();
		paint.setStrokeWidth(4);
		paint.setColor(Color.WHITE);
		// The first value of each entry is the cell background. The second is the text color, used
		// in drawCellContent. Three entries are plain colors and two
		// are bitmaps loaded once here.
		schemes = new ColorScheme[] {
				new ColorScheme(new ColorDrawable(0xffe4e4e4), 0xff343434),
				new ColorScheme(new ColorDrawable(0xff415d93), 0xffbdd1fa),
				new ColorScheme(new ColorDrawable(0xffe6ffe2), 0xff2e8720),
				new ColorScheme(new BitmapDrawable(TextUtils.loadBitmap(getResources(), 
						R.drawable.reading_bg_1)), 0xff443826),
				new ColorScheme(new BitmapDrawable(TextUtils.loadBitmap(getResources(), 
						R.drawable.reading_bg_2)), 0xff51380a),
		};
	}

	/**
	 * Returns the number of schemes, so it changes when entries are added to or removed from the
	 * array.
	 */
	public final int getSchemeCount() {
		return schemes.length;
	}
	
	/**
	 * selected must be in 0..schemes.length-1, or the array access throws.
	 */
	public final ColorScheme getScheme(int selected) {
		return schemes[selected];
	}

	@Override
	protected final void onDrawItemBackground(Canvas canvas, int selected) {
		// Bitmap backgrounds are drawn at the canvas origin at their own size. Other drawables
		// fill the cell, which is the canvas's clip.
		if (schemes[selected].background instanceof BitmapDrawable) {
			canvas.drawBitmap(((BitmapDrawable) schemes[selected].background).getBitmap(), 0, 0, null);
		} else {
			schemes[selected].background.setBounds(canvas.getClipBounds());
			schemes[selected].background.draw(canvas);
		}
	}

	@Override
	protected final void onDrawSelection(Canvas canvas, Rect rect) {
		// The inset is 2 on each side, so for rect (0,0,100,100) act becomes (2,2,98,98). The
		// drawn frame is therefore 2px wide.
		Rect act = RectPool.obtain();
		act.set(rect);
		act.left += 2;
		act.top += 2;
		act.right -= 2;
		act.bottom -= 2;
		
		// draw the surrounding frame, 
		// but the inner square is empty.
		canvas.save(Canvas.CLIP_SAVE_FLAG);
		// Removing the inner rect from the clip leaves only the border band painted by the
		// drawRect below.
		canvas.clipRect(act, Region.Op.DIFFERENCE);
		canvas.drawRect(rect, paint);
		canvas.restore();

		// The pooled rect goes back only after restore, once drawing no longer uses it.
		RectPool.recycle(act);
	}

	/** draw some text as default content. */
	@Override
	protected final void drawCellContent(Canvas canvas, Rect rect, int selected) {
		// A fixed sample string, measured every time the cell is drawn.
		final String text = "内容";
		Rect textRect = RectPool.obtain();
		textPaint.getTextBounds(text, 0, text.length(), textRect);
		
		// set location to be at center
		rect.left = rect.left + (rect.right - rect.left - 
				(textRect.right - textRect.left)) / 2;
		rect.right = rect.left + (textRect.right - textRect.left);
		rect.top = rect.top + (rect.bottom - rect.top) / 2 - 
				(textRect.bottom - textRect.top) / 2;
		rect.bottom = rect.top + (textRect.bottom - textRect.top);
		
		// just draw the text in the predefined location
		textPaint.setColor(schemes[selected].textColor);
		// rect.bottom is used as the text baseline.
		canvas.drawText(text, rect.left, rect.bottom, textPaint);

		RectPool.recycle(textRect);
	}
	
}
