/*
 * Draws a four-tab text header on KGridView with one shared highlight bitmap behind the selected
 * tab. The constructor adds one text-only cell per title, and onDrawSelected looks the title up by
 * position, so the titles array and the addCell order must stay aligned. Each draw borrows two
 * rects from RectPool and returns both before it exits.
 */
package com.sylevo.reader.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.sylevo.reader.R;
import com.sylevo.reader.ui.ImageItem;
import com.sylevo.reader.ui.KGridView;
import com.sylevo.reader.util.TextUtils;
import com.sylevo.reader.util.RectPool;

public class HomeScreenTabView extends KGridView {
    private static final String[] tabTitles = new String[] {"推荐", "新书", "畅销","排行" };
    private Bitmap selectedBitmap;

    public HomeScreenTabView(Context context, AttributeSet attrs) {
        super(context, attrs);

        Resources res = getResources();
        selectedBitmap = TextUtils.loadBitmap(
                res, R.drawable.home_screen_rec_header_item_selected);

        this.addCell(new ImageItem(null, tabTitles[0]));
        this.addCell(new ImageItem(null, tabTitles[1]));
        this.addCell(new ImageItem(null, tabTitles[2]));
        this.addCell(new ImageItem(null, tabTitles[3]));
    }

    @Override
    protected final boolean onDrawSelected(
        Canvas canvas, Rect drawingRect, int position) {
        Rect selectedRect = RectPool.obtain();
        selectedRect.set(drawingRect);
        Rect textBounds = RectPool.obtain();
        canvas.save();
        // For the first tab only, the clip starts one pixel to the right while the bitmap is still
        // scaled to the whole cell, so that column is left unpainted. The left edge is put back
        // before drawing.
        if(position==0)++ selectedRect.left;
        canvas.clipRect(selectedRect);
         if(position==0)-- selectedRect.left;
        canvas.drawBitmap(selectedBitmap, null, selectedRect, null);
        canvas.restore();
        textPaint.getTextBounds(tabTitles[position],
                                0,
                                tabTitles[position].length(),
                                textBounds);
        int textWidth = textBounds.right-textBounds.left;
        int textHeight= textBounds.bottom - textBounds.top;
        int textLeft  = selectedRect.left + (selectedRect.right-selectedRect.left-textWidth)/2;
        // The baseline sits at the cell's vertical middle, minus half the text height, minus the
        // negative ascent, which centers the glyph box in the cell.
        int textBottom= selectedRect.top +
                (selectedRect.bottom-selectedRect.top)/2 - textHeight/2 - (int)textPaint.ascent();

        canvas.drawText(tabTitles[position], textLeft, textBottom, textPaint);

        RectPool.recycle(textBounds);
        RectPool.recycle(selectedRect);

        return true;
    }

    @Override
    protected final void drawCellContent(Canvas canvas, Rect drawingRect, int position) {
        super.drawCellContent(canvas, drawingRect,position );
    }
}
