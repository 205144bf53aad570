/*
 * Reacts to taps, presses, scrolls and flings on the reading board's grid menus. A press on the
 * main menu hides the top menu and runs one of eight actions chosen by position: add bookmark,
 * open catalog, night mode, auto scroll, colour scheme menu, text size menu, select mode or
 * reading progress menu. A press on the colour scheme menu applies that scheme. selectedIndex
 * remembers the pressed item, so a later scroll elsewhere clears the grid's highlight.
 */
package com.sylevo.reader;

import android.content.Intent;
import android.view.View;

import com.sylevo.reader.ui.GridListener;
import com.sylevo.reader.ui.KGridView;
import com.sylevo.reader.util.TextUtils;

final class ReadingBoardGridListener implements GridListener {
    /**
     * Index of the last pressed item, reset to -1 once the press has been handled.
     */
    private int             selectedIndex;
    private ReadingBoardActivity activity;

    ReadingBoardGridListener(ReadingBoardActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onGridTap(KGridView grid) {
        // The colour scheme menu keeps its highlight on taps; other grids are redrawn only when
        // clearSelection reports that something was cleared.
        if (grid != this.activity.colorSchemeMenu && grid.clearSelection()) {
            grid.invalidate();
        }
    }

    @Override
    public final void onItemPress(KGridView grid, int pos) {
        this.selectedIndex = pos;
        grid.invalidate();

        if (grid == this.activity.mainMenu) {
            this.activity.hideTopMenu();
            switch (pos) {
                case 0:
                    final String bookmark = ReadingBoardActivity.addBookmark(this.activity);
                    // A null bookmark text is reported as an existing bookmark. Otherwise the
                    // prompt slides in, and hideBookmarkPromptRunnable runs 2 s later.
                    if (bookmark != null) {
                        this.activity.bookmarkPromptView.setText(bookmark);
                        TextUtils.showWithAnimation(this.activity.bookmarkPromptView, this.activity.slideLeftIn, View.VISIBLE);
                        this.activity.bookmarkPromptView.postDelayed(this.activity.hideBookmarkPromptRunnable, 2000);
                    } else {
                        this.activity.showToast("书签已存在");
                    }
                    break;
                case 1:
                    // Opens the catalog with request code 1, flags the launch as coming from the
                    // reading board and passes the book id.
                    Intent intent = new Intent(this.activity, BookCatalogActivity.class);
                    intent.putExtra("from_reading_board", true);
                    intent.putExtra("book_id", this.activity.bookId);
                    this.activity.startActivityForResult(intent, 1);
                    break;
                case 2:
                    // The value toggleNightMode returns becomes the stored night-mode setting.
                    this.activity.settings.nightMode = this.activity.readingBoard.toggleNightMode(true);
                    break;
                case 3:
                    // Auto scroll starts unless this is the last page, which produces a toast.
                    if (!this.activity.readingBoard.toggleAutoScroll()) {
                        this.activity.showToast("已到达本章最后一页");
                    }
                    break;
                case 4:
                    // menuVisibility records open submenus as bits: 8 for colour scheme, 2 for
                    // text size and 4 for reading progress.
                    this.activity.menuVisibility |= 8;
                    this.activity.colorSchemeMenu.setSelected(this.activity.settings.colorSchemeIndex);
                    TextUtils.showWithAnimation(this.activity.colorSchemeMenu, this.activity.slideBottomIn, View.VISIBLE);
                    break;
                case 5:
                    this.activity.menuVisibility |= 2;
                    TextUtils.showWithAnimation(this.activity.textSizeMenu, this.activity.slideBottomIn, View.VISIBLE);
                    break;
                case 6:
                    this.activity.readingBoard.enterSelectMode();
                    this.activity.showToast("进入选中模式");
                    break;
                case 7:
                    // The current page is the chapter's page offset plus the board's page start,
                    // capped at the book's total, then scaled to the seek bar. Offset 40 plus
                    // start 5 gives 45, and 45 of 200 pages on a 1000-step bar gives 225.
                    int chapPg = this.activity.chapter.getPageOffset() + this.activity.readingBoard.getPageStart();
                    final int page2 = (chapPg > this.activity.book.getTotalPages()) ? this.activity.book.getTotalPages()
                            : chapPg;
                    this.activity.progressSeekBar.setProgress((int) (((float) page2 / this.activity.book.getTotalPages()) * this.activity.progressSeekBar
                            .getMax()));
                    this.activity.menuVisibility |= 4;
                    TextUtils.showWithAnimation(this.activity.readingProgressMenu, this.activity.slideBottomIn, View.VISIBLE);
                    break;
            }
            // Reset after the action so that the pressed item no longer shields its highlight from
            // scrolls.
            selectedIndex = -1;
        } else if (grid == this.activity.colorSchemeMenu) {
            // Night mode is switched off before a scheme is applied.
            if (this.activity.settings.nightMode) {
                this.activity.settings.nightMode = this.activity.readingBoard.toggleNightMode(false);
            }
            // The scheme is stored only if setTheme reports success.
            if (this.activity.readingBoard.setTheme(this.activity.colorSchemeMenu.getScheme(pos), true)) {
                this.activity.settings.colorSchemeIndex = pos;
            }
            this.selectedIndex = -1;
        }
    }

    @Override
    public final void onItemScroll(KGridView grid, int newItemIndex) {
        // Scrolling onto the item that was just pressed keeps the highlight; moving elsewhere
        // forgets the press and clears it.
        if (grid != this.activity.colorSchemeMenu && this.selectedIndex != newItemIndex) {
            this.selectedIndex = -1;
            if (grid.clearSelection()) {
                grid.invalidate();
            }
        }
    }

    @Override
    public final void onItemFling(KGridView grid, int newItemIndex) {
        onItemScroll(grid, newItemIndex);
    }
}
