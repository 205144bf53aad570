/*
 * Shows a home-screen banner carousel on KSlideShow. Banner metadata comes from CacheStore, and
 * each banner image comes from a file on external storage. The constructor loads the cached list,
 * sets the page count from it, and starts a SlideShowCacheTask when the list is missing or stale;
 * attach and detach restart or cancel that task. Slides are drawn inside a rounded clip that
 * leaves room for an indicator bar at the bottom. onPageChanged opens the book detail screen for
 * that banner's book id, and drawPlaceholder shows the default cover with dot 0 lit.
 */
package com.sylevo.reader.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.format.DateUtils;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Environment;
import android.text.TextPaint;
import android.util.AttributeSet;

import com.sylevo.reader.BookDetailActivity;
import com.sylevo.reader.R;
import com.sylevo.reader.http.NetService;
import com.sylevo.reader.proto.SlideList;
import com.sylevo.reader.storage.CacheStore;
import com.sylevo.reader.ui.KSlideShow;
import com.sylevo.reader.util.TextUtils;
import com.sylevo.reader.util.RectPool;

public class SylevoHomeSlideShow extends KSlideShow {
    private Bitmap defaultCover;
    private Bitmap indicatorOn;
    private Bitmap indicatorOff;
    private Bitmap indicatorBg;

    private TextPaint textPaint = new TextPaint();
    private float     cornerRadius;
    private RectF     clipRect = new RectF();
    private Paint     bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Height in pixels of the strip kept at the bottom for the indicator; slide clipping stops
     * above it.
     */
    private int indicatorBarHeight;
    NetService dataManager;
    /**
     * Cached banner list, null when CacheStore has none; drawSlideAt and onPageChanged index into
     * it by position.
     */
    SlideList banners;
    Context context;
    private SlideShowCacheTask cacheTask;

    public SylevoHomeSlideShow(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        dataManager = NetService.getInstance();
        Resources res = getResources();
        defaultCover = TextUtils.loadBitmap(
                res, R.drawable.slideshow_default_cover);
        indicatorOn = TextUtils.loadBitmap(
                res, R.drawable.slideshow_indicator_on);
        indicatorOff= TextUtils.loadBitmap(
                res, R.drawable.slideshow_indicator_off);

        indicatorBg = TextUtils.loadBitmap(res, R.drawable.slide_show_indicator_bg);

        textPaint.setColor(Color.WHITE);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(res.getDimension(R.dimen.slide_show_text_size));
        textPaint.setAlpha(0xB2);
        indicatorBarHeight = res.getDimensionPixelOffset(R.dimen.slide_show_indicator_bar_height);
        cornerRadius= res.getDimension(R.dimen.slide_show_frame_round_corner_radius);

        banners = CacheStore.loadSlideShowMeta();
        if(banners!=null)
            setPageCount(banners.getChapterCount());

        // refresh the cached slides when missing or older than one day
        if((banners == null) || banners.getVersion()+DateUtils.DAY_IN_MILLIS < System.currentTimeMillis()){
            // getVersion is compared as a millisecond time: a list stamped 25 hours ago passes the
            // test and is refreshed, while one stamped 23 hours ago is not.
            cacheTask = new SlideShowCacheTask(this);
            cacheTask.execute();
        }

        bgPaint.setColor(Color.DKGRAY);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A refresh cancelled by an earlier detach runs again.
        if (cacheTask != null && cacheTask.isCancelled()) {
            // A new task object is created instead of executing the cancelled one again.
            cacheTask = new SlideShowCacheTask(this);
            cacheTask.execute();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A refresh waiting for the first drawing would wait for ever once the view is gone.
        if (cacheTask != null) {
            cacheTask.cancel(true);
        }
    }

    @Override
    protected final void drawOverlay(Canvas canvas) {
        // Restores only; this balances the save left open by drawSlide and removes its rounded
        // clip.
        canvas.restore();
    }

    @Override
    protected final void drawIndicator(Canvas canvas, int index) {
        // Only the matrix is saved, so the restore at the end undoes just the translate below.
        canvas.save(Canvas.MATRIX_SAVE_FLAG);

        int leftOffset = (getWidth()-indicatorBg.getWidth())/2;
        // Centers the dot bitmap vertically inside the bar at the bottom of the view.
        int top = getHeight()-indicatorBarHeight
                + (indicatorBarHeight-indicatorOn.getHeight())/2;

        canvas.drawBitmap(indicatorBg,leftOffset,getHeight() - indicatorBarHeight, null);
        int pageCount = getPageCount();
        // Centers the dot row: width 480, 5 pages, dotRadius 10 and dotSpacing 6 give a row of 50
        // + 24 = 74 and an offset of (480 - 74) / 2 = 203.
        canvas.translate(
                (getWidth() - (dotRadius * pageCount + dotSpacing * (pageCount - 1))) / 2.0f, top);
        for (int i = 0; i < pageCount; ++i) {
            if (i == index) {
                // Dots are spaced dotRadius + dotSpacing apart, so dot 2 sits 32 pixels from the
                // row start in the example above.
                canvas.drawBitmap(indicatorOn, i*(dotRadius+dotSpacing), 0, null);
            } else {
                canvas.drawBitmap(indicatorOff, i*(dotRadius+dotSpacing),0, null);
            }
        }
        canvas.restore();
    }

    @Override
    protected final void drawSlide(Canvas canvas, Rect drawingRect) {
        // This save is left open and is balanced by the restore in drawOverlay, so every drawSlide
        // call needs a matching drawOverlay call.
        canvas.save();
        clipRect.set(drawingRect);
        // Cuts the indicator bar off the clip so the rounded corners sit above it.
        clipRect.bottom -= indicatorBarHeight;
        Path path = new Path();
        path.addRoundRect(clipRect,cornerRadius,cornerRadius, Path.Direction.CCW);
        canvas.clipPath(path);
    }

    @Override
    protected final void drawSlideAt(Canvas canvas, Rect drawingRect, int position) {
       String imgPath = "Cache/SlideShow/" + banners.getChapter(position).getBookId() +".img";
        // The file is SylevoReader/Cache/SlideShow/<bookId>.img under external storage. decodeFile
        // returns null when the file is missing or cannot be decoded, and the default cover is
        // used instead.
        Bitmap bitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory()
                .getAbsoluteFile() + "/SylevoReader/" +imgPath);
        if(bitmap==null)bitmap=defaultCover;
        Rect rect = RectPool.obtain();
        // The source is the whole bitmap, so it is scaled to fill drawingRect whatever its size.
        rect.set(0,0,bitmap.getWidth(),bitmap.getHeight());
        canvas.drawBitmap(bitmap, rect, drawingRect,null);
        RectPool.recycle(rect);
    }

    @Override
    protected final void onPageChanged(int page) {
        Intent intent = new Intent(getContext(), BookDetailActivity.class);
        // Opens the detail screen for the banner at that page, passing its book id under the key
        // book_id.
        intent.putExtra("book_id", banners.getChapter(page).getBookId());
        getContext().startActivity(intent);
    }

    @Override
    protected final void drawPlaceholder(Canvas canvas) {
        Rect rect = RectPool.obtain();
        Rect drawingRect = RectPool.obtain();
        rect.set(0, 0, defaultCover.getWidth(), defaultCover.getHeight());
        getDrawingRect(drawingRect);
        canvas.save();

        // Same rounded clip as drawSlide, but saved and restored here, so the placeholder needs no
        // drawOverlay call.
        clipRect.set(drawingRect);
        clipRect.bottom -= indicatorBarHeight;
        Path path = new Path();
        path.addRoundRect(clipRect,cornerRadius,cornerRadius, Path.Direction.CCW);
        canvas.clipPath(path);

        canvas.drawBitmap(defaultCover, rect, drawingRect,null);
        canvas.restore();
        RectPool.recycle(rect);
        RectPool.recycle(drawingRect);
        // Drawn after the restore, so the indicator falls outside the clip and shows in the bottom
        // bar with dot 0 lit.
        this.drawIndicator(canvas, 0);
    }
}
