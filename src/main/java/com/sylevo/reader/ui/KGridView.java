/*
 * Scrollable grid of ImageItem cells, each drawn as an icon, a caption or both. The first onDraw
 * fixes cellWidth, rowHeight and contentHeight and renders every cell once into an off-screen
 * content bitmap. Later draws copy a view-sized window of that bitmap at scrollOffset, so cells
 * added after that first draw are not shown. computeScroll moves scrollOffset from the Scroller
 * within limits set by scrollMode. Touches go to a GestureDetector first; a release inside the
 * selected cell's rectangle reports onGridTap. Subclasses paint backgrounds and selection through
 * the onDraw hooks.
 */
package com.sylevo.reader.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import com.sylevo.reader.AttrIdGroups;
import com.sylevo.reader.util.RectPool;

public class KGridView extends View {
    /**
     * Vertical pixel offset of the visible window into the content bitmap; 0 shows the top row.
     */
    float scrollOffset;
    /**
     * 0 lets computeScroll follow the Scroller freely, 1 only while short of the bottom limit, 2
     * only while above the top; other values stop it.
     */
    public int scrollMode;
    /**
     * Keyed 0, 1, 2… in addCell order, so size() doubles as the cell count.
     */
    SparseArray cells;
    GridListener onCellClickListener;
    /**
     * Pixels per row; 0 from the attributes makes the first draw divide the view height among the
     * rows.
     */
    int rowHeight;
    private int cellCount;
    private boolean laidOut;
    protected Paint textPaint;
    protected int selectedIndex;
    /**
     * Padded rectangle of the selected or last hit-tested cell.
     */
    Rect selectedRect;
    private Bitmap backgroundBitmap;
    private Bitmap contentBitmap;
    private Rect sourceRect;
    private Rect destRect;
    byte columns;
    private byte iconGap;
    int cellWidth;
    int contentHeight;
    private float textSize;
    Scroller scroller;
    float paddingLeft;
    float paddingTop;
    float paddingRight;
    float paddingBottom;
    private GestureDetector gestureDetector;

    public KGridView(Context contest, AttributeSet attrs) {
        super(contest, attrs);
        this.cells = new SparseArray();
        this.textPaint = new Paint();
        this.cellCount = 0;
        this.selectedIndex = -1;
        this.selectedRect = new Rect();
        this.sourceRect = new Rect();
        this.destRect = new Rect();
        // Attribute indices: 0 colour, 1 text size, 2 bold, 3 columns, 4 icon gap, 5 row height, 6
        // to 9 left, top, right and bottom padding.
        TypedArray a = contest.obtainStyledAttributes(attrs, AttrIdGroups.kGridViewAttrs);
        columns = (byte) a.getInt(3, 3);
        iconGap = (byte) a.getDimension(4, 0);
        rowHeight = (int) a.getDimension(5, 0);
        paddingLeft = a.getDimension(6, 0);
        paddingTop = a.getDimension(7, 0);
        paddingRight = a.getDimension(8, 0);
        paddingBottom = a.getDimension(9, 0);
        textSize = a.getDimension(1, 12);
        textPaint.setTextSize(textSize);
        textPaint.setColor(a.getColor(0, Color.WHITE));
        textPaint.setFakeBoldText(a.getBoolean(2, false));
        textPaint.setAntiAlias(true);
        a.recycle();
        this.scroller = new Scroller(contest, new DecelerateInterpolator());
        this.gestureDetector = new GestureDetector(new GridGestureListener(this));
    }

    /**
     * 求出坐标所在的单元格索引，并把选中矩形设为该单元格.
     *
     * @return 单元格索引，不在任何单元格内时为 -1
     */
    static int cellIndexAt(KGridView view, int x, int y) {
        // Adds scrollOffset to find the cell, then places the rectangle in view coordinates. With
        // rowHeight 100, 3 columns, cellWidth 160 and offset 150, a touch at (200, 80) gives index
        // (230/100)*3+1 = 7, and the row spans 50 to 150 on screen. A touch in the padding or past
        // the last cell returns -1 but still moves selectedRect.
        if (view.cells.size() != 0) {
            int offset = (int) view.scrollOffset;
            int column = x / view.cellWidth;
            int index = (offset + y) / view.rowHeight * view.columns + column;
            view.selectedRect.left = column * view.cellWidth + (int) view.paddingLeft;
            view.selectedRect.right = view.selectedRect.left + view.cellWidth - (int) view.paddingLeft - (int) view.paddingRight;
            Rect rect = view.selectedRect;
            int rowShift = -(offset % view.rowHeight);
            rect.top = (offset % view.rowHeight + y) / view.rowHeight * view.rowHeight + rowShift + (int) view.paddingTop;
            view.selectedRect.bottom = view.selectedRect.top + view.rowHeight - (int) view.paddingTop - (int) view.paddingBottom;
            if (index < view.cells.size() && view.selectedRect.contains(x, y)) {
                return index;
            }
        }
        return -1;
    }

    private void updateSelectionRect() {
        // Content-bitmap coordinates without scrollOffset: with 3 columns, index 4 is row 1,
        // column 1.
        int row = selectedIndex / columns;
        int column = selectedIndex % columns;
        selectedRect.left = (column * cellWidth) + (int) paddingLeft;
        selectedRect.right = (selectedRect.left + cellWidth) - (int) paddingLeft - (int) paddingRight;
        selectedRect.top = (row * rowHeight) + (int) paddingTop;
        selectedRect.bottom = (selectedRect.top + rowHeight) - (int) paddingTop - (int) paddingBottom;
    }

    private void drawCells(Canvas contentCanvas) {
        Rect rect = RectPool.obtain();
        for (int i = 0; i < cells.size(); i++) {
            int row = i / columns;
            int column = i % columns;
            rect.left = (column * cellWidth) + (int) paddingLeft;
            rect.right = (rect.left + cellWidth) - (int) paddingLeft - (int) paddingRight;
            rect.top = (row * rowHeight) + (int) paddingTop;
            rect.bottom = (rect.top + rowHeight) - (int) paddingTop - (int) paddingBottom;
            // The clip keeps the background hook and content inside one cell; restore removes it
            // before the next.
            contentCanvas.save(Canvas.CLIP_SAVE_FLAG);
            contentCanvas.clipRect(rect);
            onDrawItemBackground(contentCanvas, i);
            drawCellContent(contentCanvas, rect, i);
            contentCanvas.restore();
        }
        RectPool.recycle(rect);
    }

    /**
     * 判断在给定速度方向上是否还能滚动.
     */
    static boolean canScroll(KGridView view, float velocity) {
        // Positive velocity asks for a larger offset, allowed below contentHeight minus the view
        // height; otherwise only above 0.
        return velocity > 0.0F ? view.scrollOffset < view.contentHeight - view.getHeight() : view.scrollOffset > 0.0F;
    }

    /**
     * 绘制选中区域.
     *
     * @param canvas 画布
     * @param rect   被选中项的矩形
     */
    protected void onDrawSelection(Canvas canvas, Rect rect) {
    }

    /**
     * 子类重写以绘制内容项的背景.
     *
     * @param canvas canvas 画布
     * @param item   内容项的索引值
     */
    protected void onDrawItemBackground(Canvas canvas, int item) {
    }

    public final void setOnCellClickListener(GridListener onCellClickListener) {
        this.onCellClickListener = onCellClickListener;
    }

    public final void addCell(ImageItem cell) {
        // Null cells are skipped, so keys stay contiguous.
        if (cell != null) {
            this.cells.put(cellCount, cell);
            cellCount++;
        }
    }

    /**
     * 绘制选中项.
     *
     * @param canvas   画布
     * @param rect     被选中项的矩形
     * @param selected 被选中项的索引.
     * @return 如果返回 <code>true</code> ，则不会调用 onDrawSelection() 绘制选中区域.
     */
    protected boolean onDrawSelected(Canvas canvas, Rect rect, int selected) {
        return false;
    }

    public final int getSelected() {
        return selectedIndex;
    }

    public final void setSelected(int selected) {
        // Out-of-range indices are ignored; before layout, the first onDraw computes the
        // rectangle.
        if (selected < cellCount) {
            selectedIndex = selected;
            if (laidOut) {
                updateSelectionRect();
            }
        }
    }

    protected void drawCellContent(Canvas contentCanvas, Rect rect, int position) {
        ImageItem cell = (ImageItem) cells.get(position);
        // Icon and caption are centred as a pair: cell height 100, icon 48 and text 14 put the
        // icon 19 pixels down. The caption sits iconGap below, baseline at its box bottom, centred
        // across the whole column width.
        if (cell.bitmap != null && cell.name != null) {
            Rect rect2 = RectPool.obtain();
            Rect rect3 = RectPool.obtain();
            rect3.set(rect);
            this.textPaint.getTextBounds(cell.name, 0, cell.name.length(), rect2);
            Bitmap bitmap = cell.bitmap;
            rect3.left += ((rect3.right - rect3.left) - bitmap.getWidth()) / 2;
            rect3.right = rect3.left + bitmap.getWidth();
            rect3.top += (((rect3.bottom - rect3.top) - bitmap.getHeight()) - (rect2.bottom - rect2.top)) / 2;
            rect3.bottom = rect3.top + bitmap.getHeight();
            contentCanvas.drawBitmap(bitmap, null, rect3, this.textPaint);
            rect3.top = rect3.bottom + iconGap;
            rect3.bottom = rect3.top + (rect2.bottom - rect2.top);
            rect3.left = ((position % this.columns) * cellWidth) + ((cellWidth - (rect2.right - rect2.left)) / 2);
            rect3.right = rect3.left + (rect2.right - rect2.left);
            contentCanvas.drawText(cell.name, rect3.left, rect3.bottom, this.textPaint);
            RectPool.recycle(rect2);
            RectPool.recycle(rect3);
        } else if (cell.bitmap != null) {
            Rect rect4 = RectPool.obtain();
            rect4.set(rect);
            Bitmap bitmap = cell.bitmap;
            rect4.left += ((rect4.right - rect4.left) - bitmap.getWidth()) / 2;
            rect4.right = rect4.left + bitmap.getWidth();
            rect4.top += ((rect4.bottom - rect4.top) - bitmap.getHeight()) / 2;
            rect4.bottom = rect4.top + bitmap.getHeight();
            contentCanvas.drawBitmap(bitmap, null, rect4, this.textPaint);
            RectPool.recycle(rect4);
        } else if (cell.name != null) {
            Rect rect4 = RectPool.obtain();
            rect4.set(rect);
            Rect rect5 = RectPool.obtain();
            this.textPaint.getTextBounds(cell.name, 0, cell.name.length(), rect5);
            int textW = rect5.right - rect5.left;
            int textH = rect5.bottom - rect5.top;
            Canvas canvas = contentCanvas;
            // The caption's top is centred vertically; subtracting the negative ascent turns that
            // into a baseline y.
            canvas.drawText(cell.name, (rect4.left + ((rect4.right - rect4.left) - textW) / 2),
                    ((rect4.top + ((rect4.bottom - rect4.top) / 2)) - (textH / 2)) - (int) this.textPaint.ascent(),
                    this.textPaint);
            RectPool.recycle(rect5);
            RectPool.recycle(rect4);
        }
    }

    public final boolean clearSelection() {
        boolean diffSelected;
        // Returns whether a selection existed; nothing is invalidated here, so the caller redraws.
        if (selectedIndex != -1) {
            selectedIndex = -1;
            diffSelected = true;
        } else {
            diffSelected = false;
        }
        return diffSelected;
    }

    @Override
    public void computeScroll() {
        boolean canScroll = true;
        // Each step invalidates, and the resulting draw calls computeScroll again until the
        // Scroller finishes or scrollMode stops it at an edge.
        if (scrollMode != 0 &&
                (scrollMode != 1 || scrollOffset >= (contentHeight - getHeight()))) {
            canScroll = (scrollMode == 2) && (scrollOffset > 0);
        }
        if (canScroll && scroller.computeScrollOffset()) {
            scrollOffset = this.scroller.getCurrY();
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!laidOut) {
            laidOut = true;
            int w = getWidth();
            int h = getHeight();
            if (rowHeight > 0) {
                // Rows are rounded up: 7 cells in 3 columns with rowHeight 100 give 300 pixels.
                contentHeight = (cells.size() % columns == 0 ? cells.size() / columns : (cells.size() / columns) + 1) * rowHeight;
                // With no cells the content bitmap takes the view's height; contentHeight 0 keeps it
                // from scrolling.
                contentBitmap = Bitmap.createBitmap(w, contentHeight > 0 ? contentHeight : h, Bitmap.Config.ARGB_8888);
            } else {
                // A grid with no cells yet has one row of the whole height.
                rowHeight = cells.size() == 0 ? h : cells.size() % columns == 0 ? h / (cells.size() / columns) : h / ((cells.size() / columns) + 1);
                // Derived rows fit every cell in the view, e.g. 7 cells in 3 columns over 600
                // pixels give rowHeight 200.
                contentBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            }
            cellWidth = (int) Math.ceil(w / columns);
            backgroundBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            contentBitmap.eraseColor(Color.TRANSPARENT);
            backgroundBitmap.eraseColor(Color.TRANSPARENT);
            sourceRect.set(0, 0, w, h);
            destRect.set(0, 0, w, h);
            // The canvas is retargeted to contentBitmap before drawing, so cells land there and
            // backgroundBitmap stays transparent.
            Canvas contentCanvas = new Canvas(backgroundBitmap);
            contentCanvas.setBitmap(contentBitmap);
            drawCells(contentCanvas);
            if (selectedIndex != -1) {
                updateSelectionRect();
            }
        }
        // A grid with contentHeight 0 is drawn unscrolled.
        float scrollOffset = contentHeight > 0 ? this.scrollOffset : 0;
        Rect visibleRect = new Rect();
        getDrawingRect(visibleRect);
        canvas.drawBitmap(backgroundBitmap, 0, 0, null);
        // If onDrawSelected paints the selected item, its rectangle is clipped out so the content
        // bitmap does not cover it; otherwise onDrawSelection paints over the content afterwards.
        boolean selectedDrawn = this.selectedIndex != -1 ? onDrawSelected(canvas, selectedRect, selectedIndex) : false;
        if (selectedDrawn) {
            canvas.save(Canvas.CLIP_SAVE_FLAG);
            canvas.clipRect(selectedRect, Region.Op.DIFFERENCE);
        }
        // Copies the view-height band starting at the offset onto the whole view.
        sourceRect.top = (int) scrollOffset;
        sourceRect.bottom = sourceRect.top + getHeight();
        canvas.drawBitmap(contentBitmap, sourceRect, destRect, null);
        if (!selectedDrawn && selectedIndex != -1) {
            onDrawSelection(canvas, selectedRect);
        }
        if (selectedDrawn) {
            canvas.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are ignored until the first draw sets cellWidth, and events the detector
        // consumes skip the release check. Returning true keeps the rest of each gesture coming
        // here.
        if (cellWidth != 0 && !gestureDetector.onTouchEvent(event)) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    // Like a single tap, a release reports a tap only on the pressed cell.
                    if (onCellClickListener != null && selectedIndex != -1
                            && selectedRect.contains((int) event.getX(), (int) event.getY())) {
                        onCellClickListener.onGridTap(this);
                    }
                    break;
                default:
                    break;
            }
        }
        return true;
    }
}
