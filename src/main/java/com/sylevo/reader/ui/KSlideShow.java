/*
 * Abstract slide show view: subclasses draw each page through drawSlideAt, buildCache renders all
 * pages side by side into one bitmap, and onDraw copies a view-wide window of it starting at
 * currentIndex times the width minus offset. Drags change offset; on release, or when
 * SlideShowTimer fires, animState picks stepForward (1) or stepBackward (2), and onDraw repeats
 * that step each frame until offset returns to 0 or reaches a full width, which moves
 * currentIndex.
 */
package com.sylevo.reader.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.sylevo.reader.util.RectPool;

public abstract class KSlideShow extends View {
	private Bitmap cacheBitmap;
	private Rect slideRect, viewportRect;
	int pageCount;
	/**
	 * Positive shows part of the previous page, negative part of the next, within minus the width
	 * to the width.
	 */
	int offset;
	/**
	 * Offset at release; the snap-back steps are a quarter of it, recomputed each frame.
	 */
	private int settleStart;
	byte animState = 0;
	private Paint paint = new Paint();
	private float density = getResources().getDisplayMetrics().density;
	protected float dotRadius = 4f * density, dotSpacing = 10f * density;
	int currentIndex = 0;
	float touchX, touchY;
	boolean cached;
	int intervalMs = 6000;
	private GestureDetector gestureDetector = new GestureDetector(
			new SlideGestureListener(this));
	/**
	 * The timer thread. A detach puts a new, unstarted one here, which the next attach starts; the
	 * interrupted old one then sees it is no longer this thread and ends.
	 */
	volatile Thread autoThread = new Thread(new SlideShowTimer(this));

	public KSlideShow(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The timer runs from construction until the view leaves its window. Otherwise an
		// interrupt only restarts its wait.
		autoThread.start();
	}

	/**
	 * 向左滑动显示后一张图片。
	 */
	void stepForward(boolean fromUIThread) {
		if (offset > 0) {
			// Snapping back toward 0: from 40 the offsets go 30, 23, 18 and so on; once the
			// quarter truncates to 0, the decrement keeps it moving.
			offset -= settleStart / 4;
			if (offset == settleStart)
				offset--;
			settleStart = offset;
			offset = Math.max(offset, 0);
		} else {
			int w = getWidth();
			// Moves toward minus the width by a step that shrinks as it nears it, at least 3:
			// width 600 from 0 gives -100, -184, -254.
			int offset2 = w / 6 + offset / 6;
			if (offset2 < 3)
				offset2 = 3;
			offset -= offset2;
			offset = Math.max(offset, -w);
		}
		// invalidate is for the UI thread; the timer thread passes false to use postInvalidate.
		if (fromUIThread)
			invalidate();
		else
			postInvalidate();
	}

	/**
	 * 依次绘制每个滑动页面的截面。
	 */
	private void drawAllPages(Canvas canvas, Rect rect) {
		for (int i = 0; i < pageCount; i++) {
			drawSlideAt(canvas, rect, i);
			// Page i lands at i times the page width in the cache.
			canvas.translate(rect.right - rect.left, 0);
		}
	}

	/**
	 * 向右滑动显示前一张图片。
	 */
	void stepBackward(boolean fromUIThread) {
		if (offset < 0) {
			// Mirror of stepForward: a negative settleStart makes this subtract a negative
			// quarter, raising offset toward 0.
			offset -= settleStart / 4;
			if (offset == settleStart)
				offset++;
			settleStart = offset;
			offset = Math.min(offset, 0);
		} else {
			int w = getWidth();
			int offset2 = w / 6 - offset / 6;
			if (offset2 < 3)
				offset2 = 3;
			offset += offset2;
			offset = Math.min(offset, w);
		}
		if (fromUIThread)
			invalidate();
		else
			postInvalidate();
	}

	/**
	 * 返回当前拥有的幻灯片页面数量。
	 * 
	 * @return 页面总数。
	 */
	public final int getPageCount() {
		return this.pageCount;
	}

	/**
	 * 设置当前拥有的幻灯片页面数量。
	 * 
	 * @param pageCount
	 *            页面总数。
	 */
	public final void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	/**
	 * 绘制覆盖在页面上的控制元素。
	 * 
	 * @param canvas
	 *            画布对象。
	 */
	protected void drawOverlay(Canvas canvas) {
	}

	protected void drawIndicator(Canvas canvas, int currentIndex) {
		canvas.save(Canvas.MATRIX_SAVE_FLAG);
		// Centres the dot row 10 pixels below the top: at density 1 with 3 pages the row is 32
		// wide, with dot centres at 0, 14 and 28.
		canvas.translate(
				(getWidth() - (dotRadius * pageCount + dotSpacing
						* (pageCount - 1))) / 2f, 10);
		for (int p = 0; p < pageCount; p++)
			if (p == currentIndex) {
				paint.setColor(0xFF0497DD);
				canvas.drawCircle(p * (dotRadius + dotSpacing), 0, dotRadius,
						paint);
			} else {
				paint.setColor(0x660497DD);
				canvas.drawCircle(p * (dotRadius + dotSpacing), 0, dotRadius,
						paint);
			}
		canvas.restore();
	}

	/**
	 * 绘制幻灯片背景。
	 * 
	 * @param canvas
	 *            画布绘图引用。
	 * @param rect
	 *            绘制区域的尺寸和位置。
	 */
	protected void drawSlide(Canvas canvas, Rect rect) {
	}

	/**
	 * 绘制每张幻灯片的截面。
	 * 
	 * @param canvas
	 *            画布绘图引用。
	 * @param rect
	 *            截面尺寸和位置。
	 * @param pageIndex
	 *            当前页面序号。
	 */
	protected void drawSlideAt(Canvas canvas, Rect rect, int pageIndex) {

	}

	/**
	 * 缓存所有的幻灯页面内容以提升绘制性能。
	 */
	public final void buildCache() {
		if (pageCount > 0) {
			// One page width per page; slideRect must already exist, which onDraw ensures on its
			// first frame and hasViewport reports.
			cacheBitmap = Bitmap.createBitmap(
					(slideRect.right - slideRect.left) * pageCount,
					slideRect.bottom - slideRect.top, Bitmap.Config.RGB_565);
			cacheBitmap.eraseColor(Color.TRANSPARENT);
			Canvas canvas = new Canvas(cacheBitmap);
			Rect rect = RectPool.obtain();
			rect.set(slideRect);
			drawAllPages(canvas, rect);
			RectPool.recycle(rect);
			currentIndex = 0;
			cached = true;
		}
	}

	/**
	 * 处理页面选定事件。
	 * 
	 * @param pageIndex
	 *            页面序号。
	 */
	protected void onPageChanged(int pageIndex) {
	}

	/**
	 * 绘制加载中的占位。
	 * 
	 * @param canvas
	 *            画布绘图接口。
	 */
	protected void drawPlaceholder(Canvas canvas) {
	}

	public final boolean hasViewport() {
		return viewportRect != null;
	}

	public final void clearCache() {
		// Only hides the cache: onDraw draws the placeholder until buildCache runs again.
		cached = false;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (slideRect == null) {
			viewportRect = new Rect(0, 0, getWidth(), getHeight());
			slideRect = new Rect(0, 0, getWidth(), getHeight());
			buildCache();
		}
		if (cached) {
			int w = getWidth();
			Rect rect = RectPool.obtain();
			getDrawingRect(rect);

			// 绘制背景。
			drawSlide(canvas, rect);

			// With width 600, currentIndex 1 and offset 100, the window starts at 500, showing the
			// end of page 0 and the start of page 1.
			float left = currentIndex * w - offset;
			// 绘制当前图片。
			viewportRect.left = (int) left;
			viewportRect.right = viewportRect.left + getWidth();
			canvas.drawBitmap(cacheBitmap, viewportRect, slideRect, paint);

			// 处理切换过程中的动画。
			if (offset >= w) {
				// A full width of travel completes the move: offset returns to 0 and currentIndex
				// shifts, ending the animation.
				animState = 0;
				offset = 0;
				currentIndex--;
			} else if (offset <= -w) {
				animState = 0;
				offset = 0;
				currentIndex++;
			} else if (offset == 0)
				animState = 0;
			else
				switch (animState) {
				case 1:
					stepForward(true);
					break;
				case 2:
					stepBackward(true);
					break;
				}

			// 绘制控制元素。
			drawOverlay(canvas);
			RectPool.recycle(rect);

			drawIndicator(canvas, currentIndex);
		} else
			drawPlaceholder(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent evt) {
		if (!gestureDetector.onTouchEvent(evt))
			switch (evt.getAction()) {
			case MotionEvent.ACTION_MOVE:
				float nx = evt.getX();
				float ny = evt.getY();
				if (animState != 0)
					animState = 0;
				if (pageCount > 1) {
					float x = nx - touchX;
					if (x > 0) {
						offset += x;
						// The first page cannot be pulled right nor the last page left; with one
						// page, drags do nothing.
						if (currentIndex == 0)
							offset = Math.min(offset, 0);
						invalidate();
					} else if (x < 0) {
						offset += x;
						if (currentIndex + 1 == pageCount)
							offset = Math.max(offset, 0);
						invalidate();
					}
				}
				touchX = nx;
				touchY = ny;
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				settleStart = offset;
				// A drag past a sixth of the width completes the change and a shorter one snaps
				// back: at width 600, offset 150 turns to the previous page and offset 60 returns
				// to 0.
				int base = getWidth() / 6;
				if (offset > 0)
					if (offset > base) {
						animState = 2;
						stepBackward(true);
					} else {
						animState = 1;
						stepForward(true);
					}
				else if (offset < 0)
					if (-offset > base) {
						animState = 1;
						stepForward(true);
					} else {
						animState = 2;
						stepBackward(true);
					}
				else
					break;
				// Restarts the timer's full wait after a manual change.
				autoThread.interrupt();
				break;
			}
		return true;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Only the fresh thread left by a detach is NEW; the first one was started in the
		// constructor.
		if (autoThread.getState() == Thread.State.NEW)
			autoThread.start();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		Thread timer = autoThread;
		autoThread = new Thread(new SlideShowTimer(this));
		timer.interrupt();
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		// On becoming visible, a sleeping timer restarts its wait, so the next automatic change is
		// a full interval away.
		if (visibility == View.VISIBLE)
			if (autoThread.getState() == Thread.State.TIMED_WAITING)
				autoThread.interrupt();
	}
}
