/*
 * Draws a three-tab header strip on top of KGridView. The constructor loads one shared highlight
 * bitmap and adds one text-only cell per title. onDrawSelected paints the selected cell, indexing
 * the titles array by cell position, so the order of tabTitles must match the order of the addCell
 * calls.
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
import com.sylevo.reader.util.RectPool;
import com.sylevo.reader.util.TextUtils;

public class BookListHeaderTabView extends KGridView {
    private static final String[] tabTitles = new String[] {"最新更新","热门点击","最多评论"};
    private Bitmap selectedBitmap;

    public BookListHeaderTabView(Context context, AttributeSet attrs) {
        super(context, attrs);

        Resources res = getResources();
        selectedBitmap = TextUtils.loadBitmap(
                res, R.drawable.booklist_header_item_selected);

        this.addCell(new ImageItem(null, tabTitles[0]));
        this.addCell(new ImageItem(null, tabTitles[1]));
        this.addCell(new ImageItem(null, tabTitles[2]));
    }

    @Override
    protected final boolean onDrawSelected(
        Canvas canvas, Rect drawingRect, int position) {
        Rect selectedRect = RectPool.obtain();
        selectedRect.set(drawingRect);
        Rect textBounds = RectPool.obtain();
        // Only the clip's left edge moves by position pixels, and it is put back before drawing,
        // so the bitmap is still scaled to the full cell; e.g. tab 2 with left 200 is clipped from
        // 202.
        if ( (this.getWidth() % 3) > 0) {
            // width not divisible by the tab count: clip off the rounding remainder
            selectedRect.left += position;
            canvas.save();
            canvas.clipRect(selectedRect);
            selectedRect.left -= position;
            canvas.drawBitmap(selectedBitmap, null, selectedRect, null);
            canvas.restore();
        } else {
            canvas.drawBitmap(selectedBitmap, null, selectedRect, null);
        }
        textPaint.getTextBounds(tabTitles[position],
                                0,
                                tabTitles[position].length(),
                                textBounds);
        int textWidth = textBounds.right-textBounds.left;
        int textHeight= textBounds.bottom - textBounds.top;
        // Centers the text horizontally: a cell 100 wide with text 60 wide gives left + 20.
        int textLeft  = selectedRect.left + (selectedRect.right-selectedRect.left-textWidth)/2;
        // Centers vertically, and ascent is negative, so subtracting it moves the baseline down;
        // e.g. top 0, height 40, text height 20 and ascent -18 give 0 + 20 - 10 + 18 = 28.
        int textBottom= selectedRect.top +
                (selectedRect.bottom-selectedRect.top)/2 - textHeight/2 - (int)textPaint.ascent();

        canvas.drawText(tabTitles[position], textLeft, textBottom, textPaint);

        RectPool.recycle(textBounds);
        RectPool.recycle(selectedRect);

        return true;
    }

    /**
     * Only forwards to KGridView; final stops subclasses from changing how cell content is drawn.
     */
    @Override
    protected final void drawCellContent(Canvas canvas, Rect drawingRect, int position) {
        super.drawCellContent(canvas, drawingRect,position );
    }
}
