/*
 * Drives a KGridView from gesture callbacks: a down picks the cell under the finger, scrolls and
 * flings move the grid vertically, and each step is reported to its GridListener. selectedIndex,
 * set on the down, is what the scroll, fling and tap callbacks read.
 */
package com.sylevo.reader.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class GridGestureListener implements GestureDetector.OnGestureListener {
	private KGridView grid;

	GridGestureListener(KGridView grid) {
		this.grid = grid;
	}

	@Override
	public final boolean onDown(MotionEvent evt) {
		grid.scrollMode = 0;
		// A down during a running fling only stops it, keeping the earlier selectedIndex and
		// reporting no press.
		if ((grid.contentHeight > 0) && grid.scroller.computeScrollOffset())
			grid.scroller.forceFinished(true);
		else {
			grid.selectedIndex = KGridView.cellIndexAt(grid, (int) evt.getX(),
					(int) evt.getY());
			if ((grid.selectedIndex != -1) && (grid.onCellClickListener != null))
				grid.onCellClickListener.onItemPress(grid, grid.selectedIndex);
		}
		return true;
	}

	@Override
	public final boolean onFling(MotionEvent evtDown, MotionEvent evtUp,
			float velocityX, float velocityY) {
		// Reports -1 when the finger has left selectedRect.
		if ((grid.selectedIndex != -1) && (grid.onCellClickListener != null))
			if (grid.selectedRect.contains((int) evtUp.getX(),
					(int) evtUp.getY()))
				grid.onCellClickListener.onItemFling(grid, grid.selectedIndex);
			else
				grid.onCellClickListener.onItemFling(grid, -1);
		if (grid.contentHeight > 0) {
			// Negated so a downward swipe lowers scrollOffset, within 0 to contentHeight minus the
			// view height.
			velocityY = -velocityY;
			grid.scrollMode = velocityY > 0 ? 1 : 2;
			if (KGridView.canScroll(grid, velocityY)) {
				grid.scroller.fling(0, (int) grid.scrollOffset,
						(int) velocityX, (int) velocityY, 0, grid.getWidth(),
						0, grid.contentHeight - grid.getHeight());
				grid.invalidate();
			}
		}
		return true;
	}

	@Override
	public final void onLongPress(MotionEvent evt) {
	}

	@Override
	public final boolean onScroll(MotionEvent evtDown, MotionEvent evtUp,
			float distanceX, float distanceY) {
		if ((grid.selectedIndex != -1) && (grid.onCellClickListener != null))
			if (grid.selectedRect.contains((int) evtUp.getX(),
					(int) evtUp.getY()))
				grid.onCellClickListener.onItemScroll(grid, grid.selectedIndex);
			else
				grid.onCellClickListener.onItemScroll(grid, -1);
		if ((grid.contentHeight > 0) && KGridView.canScroll(grid, distanceY)) {
			// distanceY is positive when the finger moves up; with contentHeight 2000, height 800
			// and offset 1190, a 30 pixel drag gives 1220, clamped to 1200.
			grid.scrollOffset += distanceY;
			grid.scrollOffset = Math.min(grid.contentHeight - grid.getHeight(),
					Math.max(0f, grid.scrollOffset));
			grid.invalidate();
		}
		return true;
	}

	@Override
	public final void onShowPress(MotionEvent e) {
	}

	@Override
	public final boolean onSingleTapUp(MotionEvent evt) {
		if ((grid.selectedIndex != -1) && (grid.onCellClickListener != null)) {
			grid.onCellClickListener.onGridTap(grid);
		}
		return true;
	}

}
