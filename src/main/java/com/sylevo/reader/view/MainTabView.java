/*
 * Draws a five-icon tab bar on KGridView. Each cell holds a plain icon with no label, and the
 * selected cell shows a separate highlighted icon instead. Selected icons are looked up by cell
 * position, so selectedIcons and the addCell calls must list the tabs in the same order and
 * number. onDrawSelected borrows one rect from RectPool and returns it after drawing.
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

public class MainTabView extends KGridView {
    /**
     * Highlighted icon per tab, indexed by cell position; a position outside 0..4 throws
     * ArrayIndexOutOfBoundsException.
     */
    private Bitmap[] selectedIcons;

    public MainTabView(Context context, AttributeSet attrs) {
        super(context, attrs);

        Resources res = getResources();

        selectedIcons = new Bitmap[] {
                TextUtils.loadBitmap(
                        res, R.drawable.tab_icon_home_selected),
                TextUtils.loadBitmap(
                        res, R.drawable.tab_icon_cates_selected),
                TextUtils.loadBitmap(
                        res, R.drawable.tab_icon_reading_history_selected),
                TextUtils.loadBitmap(
                        res, R.drawable.tab_icon_search_selected),
                TextUtils.loadBitmap(
                        res, R.drawable.tab_icon_more_selected)
        };

        this.addCell(new ImageItem(
                TextUtils.loadBitmap(
                        res, R.drawable.tab_icon_home),
                null));
        this.addCell(new ImageItem(
                        TextUtils.loadBitmap(
                                res, R.drawable.tab_icon_cates),
                        null));
        this.addCell(new ImageItem(
                        TextUtils.loadBitmap(
                                res, R.drawable.tab_icon_reading_history),
                        null));
        this.addCell(new ImageItem(
                        TextUtils.loadBitmap(
                                res, R.drawable.tab_icon_search),
                        null));
        this.addCell(new ImageItem(
                        TextUtils.loadBitmap(
                                res, R.drawable.tab_icon_more),
                        null));
    }

    @Override
    protected final boolean onDrawSelected(
        Canvas canvas, Rect drawingRect, int position) {
        Rect selectedRect = RectPool.obtain();
        selectedRect.set(drawingRect);
        Bitmap selectedBitmap = selectedIcons[position];
        // center the selected icon horizontally, aligned to the top
        selectedRect.left += (
                selectedRect.right-selectedRect.left-selectedBitmap.getWidth())/2;
        selectedRect.right = selectedRect.left + selectedBitmap.getWidth();
        // Top is set to 0, not to the cell's top, so the icon is always drawn from the view's top
        // edge.
        selectedRect.top = 0;
        selectedRect.bottom = selectedRect.top + selectedBitmap.getHeight();
        // Passes the inherited textPaint, so its alpha and filtering settings also apply to the
        // icon.
        canvas.drawBitmap(selectedBitmap, null, selectedRect, textPaint);
        RectPool.recycle(selectedRect);

        return true;
    }

}
