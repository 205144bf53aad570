/*
 * Renders and drives a paged text view: a PageLayout supplies the current page's lines, renderPage
 * paints them with a status bar into an off-screen bitmap, and onDraw composes the bitmaps for
 * whichever mode is active. Each renderPage call moves the newest page from nextBitmap into
 * currentBitmap first, so the pair holds the new page and the previous one for slide flips,
 * auto-scroll and refreshes. Page turns run through the prepare and flip methods, dragPage and
 * onFlipRelease, and onDraw advances pageOffset once per frame. Touches are consumed only in
 * select mode. setSettings and setPageSize must run before any method that uses settings or
 * layout.
 */
package com.sylevo.reader.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Message;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.sylevo.reader.R;
import com.sylevo.reader.ReadingBoardActivity;
import com.sylevo.reader.layout.PageLayout;
import com.sylevo.reader.model.ColorScheme;
import com.sylevo.reader.model.ReaderSettings;
import com.sylevo.reader.util.RectPool;
import com.sylevo.reader.util.TextUtils;

import java.util.Date;

public class ReadingBoard extends View {

    // 翻页方向：向上一页翻
    private static final byte DIRECTION_RIGHT = 0;

    // 翻页方向：向下一页翻
    private static final byte DIRECTION_LEFT = 1;

    /**
     * 字号最大值
     */
    private int maxTextSize;

    /**
     * 字号最小值
     */
    private int minTextSize;

    /**
     * 画布内边距（左）
     */
    private int canvasPaddingLeft;

    /**
     * 画布内边距（右）
     */
    private int canvasPaddingRight;

    /**
     * 画布内边距（上）
     */
    private int canvasPaddingTop;

    /**
     * 画布内边距（下）
     */
    private int canvasPaddingBottom;

    /**
     * 章节信息边距
     */
    private int chapterTitleMargin;

    /**
     * 状态栏高度
     */
    private int statusBarHeight;

    /**
     * 状态栏文字上边距
     */
    private int statusTextPaddingTop;

    /**
     * 电池图标上边距
     */
    private int batteryPaddingTop;

    /**
     * 电池图标高度
     */
    private int batteryHeight;

    /**
     * 百分比文字边距
     */
    private int percentageMarginRight;

    /**
     * Reset value of flipDamping; with 2, each animation frame moves the page half of its
     * remaining distance.
     */
    private static float defaultRatio = 2.0f;

    private static String fontFilter = "中文字体,AWHLzgy";

    // 选字遮罩的额外偏移
    private float selectMaskExtra;

    // 页面阴影图片
    private NinePatchDrawable pageShadow;

    /**
     * Width of the nine-patch shadow drawn at the moving page edge during a slide flip.
     */
    private int pageShadowWidth;

    // 翻页偏移量
    private int pageOffset = 0;

    // 翻页时最大偏移量
    private int pageWidth;

    /**
     * Height given to setPageSize; used as the height of the flip shadow bounds.
     */
    private int pageHeight;

    // 翻页刷新时阻尼比例
    private float flipDamping = defaultRatio;

    // 阅读层主题
    private ColorScheme theme;

    // 自动滚屏用的Handler
    private InvalidateHandler handler = new InvalidateHandler(this);

    // 是否自动滚屏中
    boolean autoScrolling;

    // 自动滚屏时已滚过的区域
    private Rect scrollHeadRect;

    // 自动滚屏时未滚过的区域
    private Rect scrollRect;

    // 选字状态下的开始选择点
    private ReadingPosition startPoint = new ReadingPosition(this);

    // 选字状态下的结束选择点
    private ReadingPosition endPoint = new ReadingPosition(this);

    // 选字状态下移动时的临时选择点
    private ReadingPosition movePoint = new ReadingPosition(this);

    // 当前是否处于选字状态
    private boolean selecting;

    // 最后一次触摸的x坐标
    private float downX;

    // 最后一次触摸的y坐标
    private float downY;

    /**
     * Filled from textPaint in drawHighlights; renderPage reads its ascent to place the first
     * baseline, so drawHighlights has to run before renderPage after a size change.
     */
    private Paint.FontMetrics fontMetrics = new Paint.FontMetrics();

    private ReadingBoardActivity activity;

    /**
     * Gradient band drawn at the auto-scroll seam; onDraw sets its bounds and containsY later
     * reads them.
     */
    private GradientDrawable shadowDrawable;

    private boolean paused;

    private TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    // 排版引擎
    private PageLayout layout;

    // 用户设定
    ReaderSettings settings;

    // 是否正在退出自动滚屏
    private boolean scrollingBack;

    // 是否有翻页动画没有结束
    private boolean flipping;

    /**
     * 0 draws no arrow, 1 an up arrow, 2 a down arrow; adjustAutoScrollSpeed sets it and onDraw
     * clears it after one auto-scroll frame.
     */
    private byte arrowState;

    /**
     * 0 shows the first guide image and 1 the second; 2 or more shows none. advanceGuide steps it,
     * and setSettings jumps to 2 when both guide flags are off.
     */
    private int guideState;

    /**
     * Page shown before the latest renderPage call; renderPage copies nextBitmap here before it
     * draws a new page.
     */
    private Bitmap currentBitmap;

    /**
     * Latest page painted by renderPage, and what onDraw shows at rest.
     */
    private Bitmap nextBitmap;

    /**
     * Full-page translucent line bands from drawHighlights; onDraw clips them to the selection
     * before drawing.
     */
    private Bitmap highlightBitmap;

    private Bitmap guideBitmap;

    private Bitmap arrowDownBitmap;

    private Bitmap arrowUpBitmap;

    // 翻页方向
    private byte direction;

    /**
     * Shared off-screen canvas that renderPage and drawHighlights point at a target bitmap with
     * setBitmap; it is created together with the bitmaps on the first onDraw.
     */
    private Canvas bufferCanvas;

    // 为true时静止状态下显示旧页面的缓存
    private boolean needRefresh;

    /**
     * Casts the context to ReadingBoardActivity, so the view can only be created inside that
     * activity; any other context throws ClassCastException. The text size bounds use
     * getDimensionPixelOffset, which truncates, while the other dimensions use
     * getDimensionPixelSize, which rounds.
     */
    public ReadingBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
        activity = (ReadingBoardActivity) getContext();

        // Fades from black at alpha 0x66 at the top to transparent, giving the shadow under the
        // auto-scroll seam.
        shadowDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0x66000000, 0x00000000});

        shadowDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        Resources res = getResources();

        statusBarHeight = res.getDimensionPixelSize(R.dimen.reading_board_status_bar_height);
        statusTextPaddingTop = res.getDimensionPixelSize(R.dimen.reading_board_status_bar_text_padding_top);
        batteryPaddingTop = res.getDimensionPixelSize(R.dimen.reading_board_status_bar_battery_padding_top);
        percentageMarginRight = res.getDimensionPixelSize(R.dimen.reading_board_status_bar_percentage_text_margin_right);
        batteryHeight = res.getDimensionPixelSize(R.dimen.reading_board_status_bar_battery_height);

        canvasPaddingLeft = res.getDimensionPixelSize(R.dimen.reading_board_canvas_padding_left);
        canvasPaddingRight = res.getDimensionPixelSize(R.dimen.reading_board_canvas_padding_right);
        canvasPaddingTop = res.getDimensionPixelSize(R.dimen.reading_board_canvas_padding_top);
        canvasPaddingBottom = res.getDimensionPixelSize(R.dimen.reading_board_canvas_padding_bottom);

        chapterTitleMargin = res.getDimensionPixelSize(R.dimen.reading_board_chapter_title_margin);

        selectMaskExtra = res.getDimensionPixelSize(R.dimen.reading_board_select_text_mask_extra);

        pageShadowWidth = res.getDimensionPixelSize(R.dimen.reading_board_page_shadow_width);

        paint.setTextSize(res.getDimensionPixelSize(R.dimen.reading_board_status_bar_text_size));

        maxTextSize = res.getDimensionPixelOffset(R.dimen.reading_board_max_text_size);
        minTextSize = res.getDimensionPixelOffset(R.dimen.reading_board_min_text_size);

        pageShadow = (NinePatchDrawable) res.getDrawable(R.drawable.reading_board_page_shadow);
    }

    /**
     * Forward slide: the new page in nextBitmap stays fixed while the old page in currentBitmap
     * moves left by pageOffset, which runs from 0 to pageWidth. With pageWidth 1080 and pageOffset
     * 300, the old page is drawn at x -300, its right edge sits at 780, and the shadow starts
     * there.
     */
    private void drawPageFlipForward(Canvas canvas) {
        canvas.drawBitmap(nextBitmap, 0, 0, null);

        // 绘制当前页
        canvas.drawBitmap(currentBitmap, -pageOffset, 0, null);

        // When pageOffset equals pageWidth the old page is fully off screen, so no shadow is
        // drawn.
        if (Math.abs(pageOffset) < pageWidth) {
            // 绘制阴影
            int offsetLeft = pageWidth - pageOffset;
            pageShadow.setBounds(offsetLeft, 0, offsetLeft + pageShadowWidth, pageHeight);
            pageShadow.draw(canvas);
        }
    }

    /**
     * Backward slide: the old page stays fixed and nextBitmap slides in from the left, with
     * pageOffset running from 0 down to -pageWidth. With pageWidth 1080 and pageOffset -300, the
     * new page is drawn at x -780 and its right edge is at 300, where the shadow begins.
     */
    private void drawPageFlipBackward(Canvas canvas) {
        canvas.drawBitmap(currentBitmap, 0, 0, null);

        // 绘制下一页
        canvas.drawBitmap(nextBitmap, -(pageWidth + pageOffset), 0, null);

        if (Math.abs(pageOffset) < pageWidth) {
            // 绘制阴影
            int offsetLeft = -pageOffset;
            pageShadow.setBounds(offsetLeft, 0, offsetLeft + pageShadowWidth, pageHeight);
            pageShadow.draw(canvas);
        }
    }

    private boolean locateTouch(float x, float y, ReadingPosition autoCheckPosition) {

        autoCheckPosition.line = (char) ((y - canvasPaddingTop) / layout.getLineHeight());

        if (autoCheckPosition.line >= 0 && autoCheckPosition.line < layout.getLinesPerPage()) {
            StringBuilder sb = TextUtils.obtainStringBuilder();
            if (layout.copyLine(sb, autoCheckPosition.line, 0, -1)) {
                autoCheckPosition.y = canvasPaddingTop + layout.getMarginTop() + autoCheckPosition.line
                        * layout.getLineHeight();
                // column is set to the number of characters that fit before x. A result of 0
                // puts the mark at the line's left margin.
                char charCnt = (char) textPaint.breakText(sb, 0, sb.length(), true, x - canvasPaddingLeft, null);
                if (charCnt == 0) {
                    autoCheckPosition.x = canvasPaddingLeft + layout.getMarginLeft();
                } else {
                    autoCheckPosition.x = canvasPaddingLeft + layout.getMarginLeft()
                            + textPaint.measureText(sb, 0, charCnt);
                }
                autoCheckPosition.column = charCnt;
                sb.setLength(0);
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Repaints highlightBitmap from scratch with one translucent band per page line. Each band
     * spans the text width between the side paddings, is textHeight tall and is pushed down by
     * selectMaskExtra. It covers every line; onDraw limits it to the selection by clipping. It
     * also refreshes fontMetrics, so callers run it before renderPage when the size or night mode
     * changes.
     */
    private void drawHighlights() {
        highlightBitmap.eraseColor(Color.TRANSPARENT);
        bufferCanvas.setBitmap(highlightBitmap);

        textPaint.getFontMetrics(fontMetrics);

        // 绘制高亮背景
        Paint maskPaint = new Paint();
        // Night mode uses a light mask over the dark page and day mode a dark one, both at alpha
        // 0x66.
        maskPaint.setColor(settings.nightMode ? 0x66FFFFFF : 0x66000000);
        int lines = layout.getLinesPerPage();
        for (int i = 0; i < lines; i++) {
            float lineTop = (canvasPaddingTop + layout.getMarginTop() + i * layout.getLineHeight()) + selectMaskExtra;

            bufferCanvas.drawRect(canvasPaddingLeft,
                    lineTop, getWidth() - canvasPaddingRight, lineTop + layout.getTextHeight(),
                    maskPaint);
        }
    }

    /**
     * Draws the layout's current page into nextBitmap after copying the old contents of nextBitmap
     * into currentBitmap, so each call shifts the pair by one page. The page gets the background
     * or night colour, the text lines, and then a bottom status bar with progress, time, a battery
     * icon and the chapter title. It does not call invalidate; refreshPage does.
     */
    private void renderPage() {

        // This copy has to happen before nextBitmap is overwritten; otherwise the flip and scroll
        // modes would have no old page to animate away.
        bufferCanvas.setBitmap(currentBitmap);
        bufferCanvas.drawBitmap(nextBitmap, 0, 0, null);

        bufferCanvas.setBitmap(nextBitmap);

        // Night mode ignores the theme and uses fixed dark colours for the background, the text
        // and the status bar.
        if (settings.nightMode) {
            bufferCanvas.drawColor(0xFF161616);
            textPaint.setColor(0xFF434343);
            paint.setColor(0xFF434343);
        } else {
            // A bitmap background is sized from getDrawingRect, which includes the view's scroll
            // offset; other drawables are sized from 0,0.
            if (theme.background instanceof BitmapDrawable) {
                Rect rect = RectPool.obtain();
                getDrawingRect(rect);
                theme.background.setBounds(rect);
                theme.background.draw(bufferCanvas);
                RectPool.recycle(rect);
            } else {
                theme.background.setBounds(0, 0, getWidth(), getHeight());
                theme.background.draw(bufferCanvas);
            }
            textPaint.setColor(theme.textColor);
            paint.setColor(theme.textColor);
        }

        bufferCanvas.save(Canvas.MATRIX_SAVE_FLAG);
        // Moves the origin to the first line's baseline: subtracting the negative ascent shifts
        // down by the glyph height above the baseline, so line i is drawn at y = lineHeight * i.
        bufferCanvas.translate(canvasPaddingLeft + layout.getMarginLeft(),
                canvasPaddingTop - fontMetrics.ascent + layout.getMarginTop());

        // 绘制文字
        {
            int lines = layout.getLinesPerPage();
            float textHeight = layout.getLineHeight();
            StringBuilder sb = TextUtils.obtainStringBuilder();
            for (int i = 0; i < lines; i++) {
                // Stops at the first line the layout cannot supply, so a short last page leaves
                // the rest of the background empty.
                if (!layout.appendLine(sb, i)) {
                    break;
                }
                bufferCanvas.drawText(sb, 0, sb.length(), 0, textHeight * i, textPaint);
                sb.setLength(0);
            }
        }

        bufferCanvas.restore();

        bufferCanvas.save(Canvas.MATRIX_SAVE_FLAG);
        // All status bar items below are positioned relative to the top of the bottom strip, which
        // is statusBarHeight tall.
        bufferCanvas.translate(0, bufferCanvas.getHeight() - statusBarHeight);

        // 绘制阅读比例
        {
            Rect rect = RectPool.obtain();

            paint.setTextAlign(Paint.Align.LEFT);
            bufferCanvas.drawText(TextUtils.INTEGER_FORMAT.format(activity.getReadingProgress()) + "%",
                    canvasPaddingLeft, statusTextPaddingTop, paint);

            RectPool.recycle(rect);
        }

        // 绘制时间
        {
            paint.setTextAlign(Paint.Align.RIGHT);
            // The right-aligned time ends one extra right padding to the left of the battery box,
            // which spans from width - (paddingRight + percentageMarginRight) to width -
            // paddingRight.
            bufferCanvas.drawText(TextUtils.TIME_FORMAT.format(new Date()),
                    bufferCanvas.getWidth() - (canvasPaddingRight * 2 + percentageMarginRight), statusTextPaddingTop,
                    paint);
        }

        // 绘制电量
        {
            paint.setTextAlign(Paint.Align.RIGHT);
            Rect r = RectPool.obtain();
            Rect battery = RectPool.obtain();

            r.set(bufferCanvas.getWidth() - (canvasPaddingRight + percentageMarginRight), batteryPaddingTop,
                    bufferCanvas.getWidth() - canvasPaddingRight, batteryPaddingTop + batteryHeight);

            // Clipping out the rect inset by 1 px and then filling the full rect leaves only a 1
            // px battery outline.
            battery.set(r.left + 1, r.top + 1, r.right - 1, r.bottom - 1);

            bufferCanvas.save(Canvas.CLIP_SAVE_FLAG);
            bufferCanvas.clipRect(battery, Region.Op.DIFFERENCE);
            bufferCanvas.drawRect(r, paint);
            bufferCanvas.restore();

            // The fill spans the inner width times activity.getBatteryLevel(). On a 40 px outline
            // the inner span is 36 px, so 0.5 fills 18 px.
            battery.set(r.left + 2, r.top + 2, (int) (r.left + 2 + (r.right - 2 - (r.left + 2)) * activity.getBatteryLevel()), r.bottom - 2);

            bufferCanvas.drawRect(battery, paint);

            // Terminal nub: 2 px wide to the right of the outline, spanning the middle third of
            // the battery height. With height 12 and top padding 5, it runs from y 9 to 13.
            battery.set(r.right, batteryHeight / 3 + batteryPaddingTop, r.right + 2, batteryHeight / 3 * 2
                            + batteryPaddingTop);
            bufferCanvas.drawRect(battery, paint);

            RectPool.recycle(r);
            RectPool.recycle(battery);
        }

        // Clips the chapter title to the strip between chapterTitleMargin on each side, so a long
        // title is cut off at the margin. The clip comes last, so it does not affect the items
        // drawn above.
        bufferCanvas.clipRect(chapterTitleMargin, 0, bufferCanvas.getWidth() - chapterTitleMargin, statusBarHeight);

        // 绘制章节信息
        {
            paint.setTextAlign(Paint.Align.LEFT);
            bufferCanvas.drawText(layout.getTitle(), chapterTitleMargin, statusTextPaddingTop, paint);
        }

        bufferCanvas.restore();
    }

    public final int getMaxTextSize() {
        return maxTextSize;
    }

    /**
     * Adds factor to the scroll delay and, only when no bound is hit, picks the arrow shown on the
     * next frame. Delay 48 with factor 5 gives 53, two pixels per frame and arrowState 1. Delay 48
     * with factor -50 would give -2, so it clamps to 2 with four pixels per frame and returns -1.
     */
    public final int adjustAutoScrollSpeed(int factor) {
        int result = 0;
        // Keeps autoScrollSpeed (the delay in ms) within 2..200. It returns -1 or 1 when a bound is hit and 0
        // otherwise. A shorter delay also gets a larger step per frame: 4 at the floor, 3 up to
        // 50, 2 up to 80, then 1.
        if (settings.autoScrollSpeed + factor < 2) {
            settings.autoScrollSpeed = 2;
            settings.autoScrollSpeedPixels = 4;
            result = -1;
        } else if (settings.autoScrollSpeed + factor > 200) {
            settings.autoScrollSpeed = 200;
            settings.autoScrollSpeedPixels = 1;
            result = 1;
        } else {
            if (factor < 0) {
                arrowState = 2;
            } else {
                arrowState = 1;
            }
            settings.autoScrollSpeed += factor;
            if (settings.autoScrollSpeed <= 50) {
                settings.autoScrollSpeedPixels = 3;
            } else if (settings.autoScrollSpeed <= 80) {
                settings.autoScrollSpeedPixels = 2;
            } else {
                settings.autoScrollSpeedPixels = 1;
            }
            result = 0;
        }
        return result;
    }

    /**
     * Sets the flip direction and re-renders with delay true, which starts a flip animation when
     * the slide effect is on.
     */
    public final void setDirection(byte mode) {
        direction = mode;
        refreshPage(true);
    }

    public final void setTextSize(float size) {
        layout.setFontSize(size);
    }

    /**
     * Replaces the layout with one sized to the page minus the side paddings, the top and bottom
     * padding and the status bar. It reads settings.lineSpacing, so setSettings has to be called
     * first. A 1080 x 1920 page with 40 px paddings and a 60 px status bar gives a 1000 x 1780
     * text area.
     */
    public final void setPageSize(int width, int height) {

        pageWidth = width;
        pageHeight = height;

        int layoutWidth = pageWidth - canvasPaddingLeft - canvasPaddingRight;
        int layoutHeight = pageHeight - canvasPaddingTop - canvasPaddingBottom - statusBarHeight;
        layout = new PageLayout(layoutWidth, layoutHeight, settings.lineSpacing, textPaint);
    }

    /**
     * Keeps the settings object itself, which the view later changes (night mode, scroll speed,
     * showGuide). guideState jumps to done when neither guide flag is set.
     */
    public final void setSettings(ReaderSettings readerSettings) {
        settings = readerSettings;
        if (!settings.readingGuide && !settings.showGuide) {
            guideState = 2;
        }
    }

    public final void setContent(String title, String text, int start) {
        layout.setContent(title, text, start);
    }

    public final void fillPreviewText(StringBuilder preview) {
        int index = -1;
        do {
            index++;
        } while (layout.appendLine(preview, index) && preview.length() < 40);
        // lay out the rest of the page again, so that the shown page keeps its length
        StringBuilder rest = new StringBuilder();
        while (++index < layout.getLinesPerPage() && layout.appendLine(rest, index)) {
            rest.setLength(0);
        }
    }

    /**
     * Renders the layout's current page and redraws. With delay true and the slide effect (type
     * 1), it also sets flipping, so onDraw animates from currentBitmap to nextBitmap; delay false
     * leaves flipping as it was.
     */
    public final void refreshPage(boolean delay) {
        if (delay) {
            switch (settings.turningPageEffectType) {
                case 1:
                    flipping = true;
                    break;
            }
        }
        renderPage();
        invalidate();
    }

    /**
     * Compares by reference, so passing the same object again does nothing and returns false. It
     * returns true only when the theme changed and the page was re-rendered.
     */
    public final boolean setTheme(ColorScheme theme, boolean autoRefresh) {
        if (this.theme != theme) {
            this.theme = theme;
            textPaint.setColor(theme.textColor);
            paint.setColor(theme.textColor);
            if (autoRefresh) {
                refreshPage(false);
                return true;
            }
        }
        return false;
    }

    /**
     * Refuses only when the size is already at or past a bound and would move further out,
     * returning 0. Otherwise it applies the offset, rebuilds the highlights and font metrics,
     * re-renders, and returns the change read back from textPaint, the paint the layout was built
     * with.
     */
    public final float changeTextSize(float offset) {
        float textSize = textPaint.getTextSize();
        if ((textSize <= minTextSize && offset < 0) || (textSize >= maxTextSize && offset > 0)) {
            return 0;
        } else {
            setTextSize(textSize + offset);
            drawHighlights();
            refreshPage(false);
            return textPaint.getTextSize() - textSize;
        }
    }

    public final int getMinTextSize() {
        return minTextSize;
    }

    /**
     * Tests y against the shadow band last placed at the auto-scroll seam in onDraw, from the
     * scroll top down by a tenth of the view height. x is fixed at 0 because the band starts at
     * the left edge.
     */
    public final boolean containsY(int y) {
        return shadowDrawable.getBounds().contains(0, y);
    }

    /**
     * Flips the stored night-mode flag, rebuilds the highlight mask whose colour depends on it,
     * and returns the new state.
     */
    public final boolean toggleNightMode(boolean autoRefresh) {
        settings.nightMode = !settings.nightMode;
        drawHighlights();
        if (autoRefresh) {
            refreshPage(false);
        }
        return settings.nightMode;
    }

    /**
     * Ends a drag. With no offset, it moves the layout one page against the direction without
     * animation, which reverses a prepareNextPage or preparePrevPage step; for example,
     * DIRECTION_LEFT calls prevPage. With an offset, it sets flipping so onDraw finishes the
     * slide, unless the release reverses the drag, in which case it turns the page back.
     */
    public final void onFlipRelease(float velocity) {

        needRefresh = false;
        flipping = true;

        if (pageOffset == 0) {
            if (direction == DIRECTION_LEFT) {
                layout.prevPage();
                renderPage();
                flipping = false;
            } else {
                layout.nextPage();
                renderPage();
                flipping = false;
            }
        } else {
            if (velocity > 0) { // 向右拖动
                if (direction != DIRECTION_RIGHT) {
                    // Re-expresses the offset for the opposite slide so the animation resumes from
                    // the same edge: with pageWidth 1080 and pageOffset 300, the backward offset
                    // becomes -780.
                    pageOffset = -(pageWidth - pageOffset); // 底层翻页
                    flipPrevPage();
                    return;
                }
            } else if (velocity < 0) { // 向左拖动
                if (direction != DIRECTION_LEFT) {
                    // Same conversion the other way: with pageWidth 1080, an offset of -300
                    // becomes 780 for the forward slide.
                    pageOffset = pageWidth + pageOffset; // 底层翻页
                    flipNextPage();
                    return;
                }
            } else if (Math.abs(pageOffset) < pageWidth / 4) { // 没有速度且偏移不足四分之一页宽
                if (direction == DIRECTION_LEFT) {
                    pageOffset = -(pageWidth - pageOffset); // 底层翻页
                    flipPrevPage();
                    return;
                } else {
                    pageOffset = pageWidth + pageOffset; // 底层翻页
                    flipNextPage();
                    return;
                }
            }
            // Any other release keeps flipping set, and onDraw completes the turn on the next
            // frames.
            invalidate();
        }
    }

    /**
     * Shifts the auto-scroll seam by offset, clamped to 0 to getHeight(). scrollRect is created on
     * the first auto-scroll frame in onDraw, so that frame must already have run.
     */
    public final void moveScrollTop(int offset) {
        if (scrollRect.top + offset < 0) {
            scrollRect.top = 0;
        } else if (scrollRect.top + offset > getHeight()) {
            scrollRect.top = getHeight();
        } else {
            scrollRect.top += offset;
        }
        invalidate();
    }

    /**
     * Starting advances the layout one page and renders it, so currentBitmap holds the page being
     * covered and nextBitmap the one being revealed; on the last page nextPage fails and nothing
     * starts. The first handler message is delayed by autoScrollSpeed ms. Stopping drops pending
     * messages, which removeMessages(0) matches because Message.obtain() leaves what at 0, and
     * starts the scroll-back animation.
     */
    public final boolean toggleAutoScroll() {
        if (!autoScrolling) {
            boolean success = layout.nextPage();
            if (success) {
                renderPage();
                autoScrolling = true;
                if (scrollRect != null) {
                    scrollRect.top = 0;
                }
                handler.sendMessageDelayed(Message.obtain(), settings.autoScrollSpeed);
            }
        } else {
            autoScrolling = false;
            handler.removeMessages(0);
            scrollingBack = true;
            invalidate();
        }
        return autoScrolling;
    }

    /**
     * Adds a finger delta to pageOffset and keeps the result on the side the direction allows: at
     * most 0 for DIRECTION_RIGHT and at least 0 for DIRECTION_LEFT. pageOffset is an int, so each
     * sum is truncated. With DIRECTION_LEFT, offset 10 and a delta of -30, the sum -20 is clamped
     * to 0.
     */
    public final void dragPage(float offsetX) {
        float originOffset = pageOffset;
        pageOffset += offsetX;
        if ((direction == DIRECTION_RIGHT && pageOffset > 0) || (direction == DIRECTION_LEFT && pageOffset < 0)) {
            pageOffset = 0;
        }
        if (originOffset != pageOffset) {
            invalidate();
        }
    }

    /**
     * Re-renders with the flip effect only if the layout accepted the position.
     */
    public final void seekToPage(int pos) {
        if (layout.seekTo(pos)) {
            refreshPage(true);
        }
    }

    public final boolean isAutoScrolling() {
        return autoScrolling;
    }

    /**
     * Drops pending handler messages; resumeReading posts one immediately without checking
     * autoScrolling.
     */
    public final void pauseReading() {
        paused = true;
        handler.removeMessages(0);
    }

    public final void resumeReading() {
        paused = false;
        handler.sendMessage(Message.obtain());
    }

    public final boolean isPaused() {
        return paused;
    }

    public final boolean isFlipping() {
        return flipping;
    }

    /**
     * Moves the layout back a page without drawing and records DIRECTION_RIGHT for the slide that
     * follows.
     */
    public final boolean preparePrevPage() {
        if (layout.prevPage()) {
            direction = DIRECTION_RIGHT;
            return true;
        }
        return false;
    }

    /**
     * Moves the layout forward a page without drawing and records DIRECTION_LEFT for the slide
     * that follows.
     */
    public final boolean prepareNextPage() {
        if (layout.nextPage()) {
            direction = DIRECTION_LEFT;
            return true;
        }
        return false;
    }

    public final boolean flipPrevPage() {
        if (preparePrevPage()) {
            refreshPage(true);
            return true;
        }
        return false;
    }

    public final boolean flipNextPage() {
        if (prepareNextPage()) {
            refreshPage(true);
            return true;
        }
        return false;
    }

    /**
     * Moves to the next guide image; on reaching 2 it also clears settings.showGuide.
     */
    public final void advanceGuide() {
        if (++guideState >= 2) {
            settings.showGuide = false;
        }
        invalidate();
    }

    public final boolean isGuideDone() {
        return guideState >= 2;
    }

    /**
     * Starts with an empty selection, with both marks at endPoint's last position; the first
     * ACTION_DOWN then sets the real start.
     */
    public final void enterSelectMode() {
        selecting = true;
        startPoint.copyFrom(endPoint);
    }

    /**
     * Picks one mode per frame, in priority order: selection, auto-scroll, scroll-back, guide,
     * then the page-effect path. The bitmaps are allocated at the canvas size on the first frame
     * and then reused; a later size change does not resize them.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // 首次绘制时创建缓存
        if (currentBitmap == null) {
            int width = canvas.getWidth();
            int height = canvas.getHeight();
            // RGB_565 has no alpha, which is enough for opaque pages. The highlight bitmap needs
            // ARGB_8888 to keep its translucent bands and transparent gaps.
            currentBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            nextBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            highlightBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bufferCanvas = new Canvas();
            drawHighlights();
            renderPage();
        }
        // Selection: the page is drawn first, then the clip is narrowed to the selected text
        // before the highlight layer goes on top.
        if (selecting) {
            canvas.drawBitmap(nextBitmap, 0, 0, null);
            // 只在选中区域内绘制高亮
            if (startPoint.line == endPoint.line) {
                if (startPoint.y <= endPoint.y) {
                    canvas.clipRect(startPoint.x, startPoint.y, endPoint.x, endPoint.y + layout.getLineHeight());
                } else {
                    canvas.clipRect(endPoint.x, endPoint.y, startPoint.x, startPoint.y + layout.getLineHeight());
                }
            } else if (startPoint.y <= endPoint.y) {
                canvas.clipRect(canvasPaddingLeft, startPoint.y, canvas.getWidth() - canvasPaddingRight,
                        endPoint.y + layout.getLineHeight());
                if (startPoint.x > canvasPaddingLeft) {
                    canvas.clipRect(canvasPaddingLeft, startPoint.y, startPoint.x,
                            layout.getLineHeight() + startPoint.y, Region.Op.DIFFERENCE);
                }
                canvas.clipRect(endPoint.x, endPoint.y, getWidth() - canvasPaddingRight,
                        layout.getLineHeight() + endPoint.y, Region.Op.DIFFERENCE);
            } else {
                canvas.clipRect(canvasPaddingLeft, endPoint.y, canvas.getWidth() - canvasPaddingRight,
                        startPoint.y + layout.getLineHeight());
                if (endPoint.x > canvasPaddingLeft) {
                    canvas.clipRect(canvasPaddingLeft, endPoint.y, endPoint.x,
                            layout.getLineHeight() + endPoint.y, Region.Op.DIFFERENCE);
                }
                canvas.clipRect(startPoint.x, startPoint.y, getWidth() - canvasPaddingRight,
                        layout.getLineHeight() + startPoint.y, Region.Op.DIFFERENCE);
            }
            canvas.drawBitmap(highlightBitmap, 0, 0, null);
        } else if (autoScrolling) {
            // The seam rects and arrow bitmaps are created on the first auto-scroll frame; the
            // down arrow is the up arrow mirrored vertically.
            if (scrollRect == null) {
                scrollRect = new Rect(0, 0, canvas.getWidth(), canvas.getHeight());
                scrollHeadRect = new Rect(0, 0, canvas.getWidth(), 0);
                arrowUpBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.auto_scroll_uparrow_sign);
                Matrix matrix = new Matrix();
                matrix.preScale(1.0f, -1.0f);
                arrowDownBitmap = Bitmap.createBitmap(arrowUpBitmap, 0, 0, arrowUpBitmap.getWidth(),
                        arrowUpBitmap.getHeight(), matrix, false);
            }
            // Each frame moves the seam down by autoScrollSpeedPixels. Above it is the new page
            // from nextBitmap, below it the rest of the old page from currentBitmap, with a shadow
            // one tenth of the view height under the seam. This branch does not call invalidate,
            // so further frames come from calls made elsewhere.
            scrollRect.top += settings.autoScrollSpeedPixels;
            scrollHeadRect.bottom = scrollRect.top;
            canvas.drawBitmap(nextBitmap, scrollHeadRect, scrollHeadRect, null);
            canvas.drawBitmap(currentBitmap, scrollRect, scrollRect, null);
            shadowDrawable.setBounds(0, scrollRect.top, scrollRect.right, scrollRect.top + getHeight() / 10);
            shadowDrawable.draw(canvas);
            // 速度调整后显示一次箭头
            if (arrowState == 1) {
                canvas.drawBitmap(arrowUpBitmap, 0, scrollRect.top, null);
                canvas.drawBitmap(arrowUpBitmap, getWidth() - arrowUpBitmap.getWidth(), scrollRect.top, null);
                arrowState = 0;
            } else if (arrowState == 2) {
                canvas.drawBitmap(arrowDownBitmap, 0, scrollRect.top, null);
                canvas.drawBitmap(arrowDownBitmap, getWidth() - arrowDownBitmap.getWidth(), scrollRect.top, null);
                arrowState = 0;
            }
            // Once the seam reaches the bottom, the revealed page is complete; the seam restarts
            // at the top with the next page rendered, or auto-scroll ends on the last page.
            if (scrollRect.top >= scrollRect.bottom) {
                scrollRect.top = 0;
                if (layout.nextPage()) {
                    renderPage();
                } else {
                    autoScrolling = false;
                }
            }
        } else if (scrollingBack) {
            // Scroll-back slides the old page back over the dimmed new page by a tenth of the
            // height per frame and invalidates itself until done. With height 1920 and the seam at
            // 900, it takes five frames: 708, 516, 324, 132, then -60, which is clamped to 0.
            scrollRect.top -= getHeight() / 10;
            if (scrollRect.top <= 0) {
                scrollingBack = false;
                if (scrollRect.top < 0) {
                    scrollRect.top = 0;
                }
                // During auto-scroll the layout stays one page ahead of the covering page, so one
                // step back followed by a render lands on that page.
                if (layout.prevPage()) {
                    renderPage();
                    canvas.drawBitmap(nextBitmap, 0, 0, null);
                }
            } else {
                canvas.drawBitmap(nextBitmap, 0, 0, null);
                canvas.drawColor(0x66000000);
                canvas.drawBitmap(currentBitmap, scrollRect, scrollRect, null);
                invalidate();
            }
        } else if (guideState < 2 && (settings.readingGuide || settings.showGuide)) {
            // 绘制操作引导
            canvas.drawBitmap(nextBitmap, 0, 0, null);
            // Picks the image for the current guide step and stretches it over the view's drawing
            // rect.
            if (guideState == 0) {
                guideBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.reading_guide);
            } else {
                guideBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.reading_guide_2);
            }
            Rect src = RectPool.obtain();
            Rect dst = RectPool.obtain();
            src.set(0, 0, guideBitmap.getWidth(), guideBitmap.getHeight());
            getDrawingRect(dst);
            canvas.drawBitmap(guideBitmap, src, dst, null);
            RectPool.recycle(src);
            RectPool.recycle(dst);
        } else {
            switch (settings.turningPageEffectType) {
                case 1:
                    if (flipping) {
                        // 翻页动画
                        if (direction == DIRECTION_LEFT) {
                            // Eased step: each frame covers the remaining distance divided by
                            // flipDamping, so at 2 it halves the gap, giving 0, 540, 810, 945 for
                            // pageWidth 1080. Once the gap drops below flipDamping, the divisor
                            // becomes half the gap, so the step is 2 px and the clamp ends the
                            // slide instead of int truncation holding it one pixel short.
                            float distance = pageWidth - pageOffset;
                            if (distance < flipDamping) {
                                flipDamping = distance / 2.0f;
                            }
                            pageOffset = (int) (distance / flipDamping + pageOffset);
                            if (pageOffset > pageWidth) {
                                pageOffset = pageWidth;
                            }
                            drawPageFlipForward(canvas);
                        } else {
                            // Mirror of the forward case, moving pageOffset toward -pageWidth.
                            float distance = pageWidth + pageOffset;
                            if (distance < flipDamping) {
                                flipDamping = distance / 2.0f;
                            }
                            float step = distance / flipDamping;
                            pageOffset = (int) (pageOffset - step);
                            if (pageOffset < -pageWidth) {
                                pageOffset = -pageWidth;
                            }
                            drawPageFlipBackward(canvas);
                        }
                        // Still short of the end, so another frame is requested. At the end, the
                        // damping and offset reset and flipping is cleared.
                        if (direction == DIRECTION_LEFT && pageOffset < pageWidth
                                || direction == DIRECTION_RIGHT && pageOffset > -pageWidth) {
                            invalidate();
                            break;
                        }
                        flipDamping = defaultRatio;
                        pageOffset = 0;
                        flipping = false;
                        break;
                    }
                    // At rest, needRefresh shows the older page in currentBitmap instead of the
                    // newest one.
                    if (pageOffset == 0) {
                        if (needRefresh) {
                            canvas.drawBitmap(currentBitmap, 0, 0, null);
                            break;
                        }
                        canvas.drawBitmap(nextBitmap, 0, 0, null);
                        break;
                    }
                    // 拖动中
                    if (direction == DIRECTION_LEFT) {
                        drawPageFlipForward(canvas);
                    } else {
                        drawPageFlipBackward(canvas);
                    }
                    // A drag that reached a full page width resets the offset for the next
                    // gesture.
                    if (pageOffset >= pageWidth) {
                        flipDamping = defaultRatio;
                        pageOffset = 0;
                    }
                    break;
                // Effects other than the slide show the newest page directly.
                default:
                    canvas.drawBitmap(nextBitmap, 0, 0, null);
                    break;
            }
        }
    }

    /**
     * Consumes every event while selecting; otherwise it returns false, so the event is not
     * consumed here.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (selecting) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    activity.setSelectMenuVisible(false);
                    downX = event.getX();
                    downY = event.getY();
                    // The down point becomes both marks, so a tap without movement leaves an empty
                    // selection.
                    locateTouch(downX, downY, startPoint);
                    endPoint.copyFrom(startPoint);
                    invalidate();
                    break;
                }
                case MotionEvent.ACTION_UP:
                    // When startPoint and endPoint differ by equals, the menu is anchored at the
                    // start line's top and the end mark; otherwise a toast is shown.
                    if (!startPoint.equals(endPoint)) {
                        activity.positionSelectMenu(startPoint.y, endPoint.x, endPoint.y);
                        break;
                    }
                    activity.showToast("\u5f53\u524d\u4e3a\u9009\u4e2d\u6a21\u5f0f,\u6309\u8fd4\u56de\u952e\u9000\u51fa.");
                    break;
                case MotionEvent.ACTION_MOVE: {
                    float x = event.getX();
                    float y = event.getY();
                    // 移动超过一个字宽或一行高时才更新结束选择点
                    if (!(Math.abs(x - downX) >= layout.getNarrowCharWidth()) && !(Math.abs(y - downY) >= layout.getLineHeight())
                            || !locateTouch(x, y, movePoint)) {
                        break;
                    }
                    endPoint.copyFrom(movePoint);
                    downX = x;
                    downY = y;
                    invalidate();
                    break;
                }
                default:
                    break;
            }
            return true;
        }
        return false;
    }

    public final void exitSelectMode() {
        selecting = false;
        activity.setSelectMenuVisible(false);
        invalidate();
    }

    public final boolean isSelectMode() {
        return selecting;
    }

    public final float getTextSize() {
        return layout.getTextSize();
    }

    public final float getLineHeight() {
        return layout.getLineHeight();
    }

    public final boolean isNeedRefresh() {
        return needRefresh;
    }

    /**
     * Renders the new page but makes the at-rest frame show the previous page from currentBitmap
     * until onFlipRelease clears needRefresh; it does not invalidate.
     */
    public final void invalidatePage() {
        needRefresh = true;
        renderPage();
    }

    /**
     * Returns 0 before setPageSize has created the layout.
     */
    public final int getPageStart() {
        return layout == null ? 0 : layout.getPageStart();
    }

    /**
     * True when the page starts beyond one third of the text: with length 9000, a start of 3001
     * gives 9003 > 9000.
     */
    public final boolean isPastFirstThird() {
        return layout != null && layout.getPageStart() * 3 > layout.getTextLength();
    }

    /**
     * Only removes pending messages; unlike toggleAutoScroll, it leaves autoScrolling and the
     * scroll-back state unchanged.
     */
    public final void stopAutoScroll() {
        handler.removeMessages(0);
    }

    /**
     * Builds the selection line by line with copyLine, whose last argument is a character count:
     * on one line, columns 3 and 9 copy 6 characters from column 3. Across lines, the mark that is
     * higher by y counts as the start. Its line is copied from its column with count -1, as
     * locateTouch uses for a full line; middle lines are copied whole, and the last line up to the
     * other mark's column. If the line order disagrees with the y order, nothing is copied.
     */
    public final String getSelectedText() {
        StringBuilder sb = TextUtils.obtainStringBuilder();
        if (startPoint.line == endPoint.line) {
            // 同一行只选择两点之间
            int from = Math.min(startPoint.column, endPoint.column);
            layout.copyLine(sb, startPoint.line, from, Math.max(startPoint.column, endPoint.column) - from);
        } else if (startPoint.y <= endPoint.y) {
            int line = startPoint.line;
            if (line <= endPoint.line) {
                // 首行只选择设定区域
                layout.copyLine(sb, line, startPoint.column, -1);
                // 中间的行全部选中
                while (++line < endPoint.line) {
                    layout.copyLine(sb, line, 0, -1);
                }
                layout.copyLine(sb, line, 0, endPoint.column);
            }
        } else {
            int line = endPoint.line;
            if (line <= startPoint.line) {
                // 首行只选择设定区域
                layout.copyLine(sb, line, endPoint.column, -1);
                // 中间的行全部选中
                while (++line < startPoint.line) {
                    layout.copyLine(sb, line, 0, -1);
                }
                layout.copyLine(sb, line, 0, startPoint.column);
            }
        }
        return sb.toString();
    }
}
