/*
 * Drives the reader activity on chapter 0 of book 1001 from a local BookServer, covering the main
 * menu, text-size buttons, colour schemes, night mode, the brightness drag, auto-scroll and text
 * selection. setUp points the app at the server, delivers a connectivity broadcast straight to a
 * NetworkChangeReceiver, builds ReadingBoardActivity, waits for its board and draws one frame.
 * Menu items are pressed by index through activity.menuClickListener. Results are checked by
 * drawing the board into bitmaps, reading stored bookmarks or the clipboard, or loading the
 * settings that are saved once back has taken the activity out of the reader.
 */
package com.sylevo.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import bookserver.BookServer;

import com.sylevo.reader.model.Bookmark;
import com.sylevo.reader.model.ReaderSettings;
import com.sylevo.reader.view.ReadingBoard;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The reader's menu and reading settings, on a chapter from the replacement book server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReadingMenuTest {
	private BookServer server;
	private SylevoApplication app;
	private ReadingBoardActivity activity;
	private ReadingBoard board;
	/**
	 * Newlines are removed so that extracts and copied text taken across line breaks can still be
	 * matched with startsWith.
	 */
	private String text;

	@Before
	public void setUp() throws Exception {
		// Native graphics must be initialised on the main thread before the activity decodes
		// images on background threads.
		StartApp.warmUp();
		server = BookServer.start(0);
		// Set before the activity is built, so its first requests already go to this server.
		System.setProperty("sylevo.server", server.address());
		app = (SylevoApplication) RuntimeEnvironment.getApplication();
		// No home activity runs in this test, so the receiver is called directly instead of
		// waiting for a broadcast to reach it.
		new NetworkChangeReceiver(app).onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		text = server.data().books.get(1001).chapters.get(0).text().replace("\n", "");
		Intent intent = new Intent(app, ReadingBoardActivity.class).putExtra("book_id", 1001).putExtra("chapter_index", 0);
		activity = Robolectric.buildActivity(ReadingBoardActivity.class, intent).setup().get();
		// readingBoard is assigned after the activity's own loading, which needs the main looper
		// to run; polling with idle lets that work go ahead.
		waitFor(() -> activity.readingBoard != null);
		board = activity.readingBoard;
		// One frame is drawn before any test acts, so every test starts from a board that has been
		// drawn at least once.
		draw();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Gives up after at most 1000 rounds of idle plus a 10 ms sleep, about ten seconds, and then
	 * fails through the final assert.
	 */
	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(done.getAsBoolean());
	}

	/** One frame of the screen: the board drawn as the display would draw it. */
	private Bitmap draw() {
		Bitmap frame = Bitmap.createBitmap(board.getWidth(), board.getHeight(), Bitmap.Config.ARGB_8888);
		board.draw(new Canvas(frame));
		return frame;
	}

	/** A page colour as the board's RGB_565 page buffer keeps it. */
	private static int onPage(int color) {
		Bitmap pixel = Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565);
		pixel.eraseColor(color);
		return pixel.getPixel(0, 0);
	}

	/** Runs the clock for ms, drawing a frame whenever the board asks for one; the last frame, or null. */
	private Bitmap play(int ms) {
		Bitmap frame = null;
		// Clearing the flag first means an invalidation made before play starts is not counted as
		// a frame.
		shadowOf(board).clearWasInvalidated();
		// Advances the paused looper clock in 10 ms steps, so play(1000) runs 100 steps and
		// redraws only after steps in which the board invalidated itself.
		for (int t = 0; t < ms; t += 10) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			if (shadowOf(board).wasInvalidated()) {
				shadowOf(board).clearWasInvalidated();
				frame = draw();
			}
		}
		// Returning null means the board asked for no frame during the whole window; the
		// auto-scroll test relies on this to show that scrolling stopped.
		return frame;
	}

	private ReaderSettings savedSettingsAfterLeaving() {
		// Each back press may only close one menu or state, so up to ten presses are sent until
		// the activity finishes; the assert stops an endless loop. The settings are loaded only
		// after leaving, which is when the reader has saved them.
		for (int i = 0; !activity.isFinishing(); i++) {
			assertTrue("back never leaves the reader", i < 10);
			activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		}
		return app.getStorage().loadSettings();
	}

	private void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// downTime and eventTime are equal and metaState is 0; the event is recycled once it has
		// been dispatched.
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	@Test
	public void bookmarkFromTheMenuIsListedWithItsExtract() {
		// Menu entry 0 adds a bookmark for the page that is showing.
		activity.menuClickListener.onItemPress(activity.mainMenu, 0);
		List<Bookmark> bookmarks = new ArrayList<Bookmark>();
		app.getStorage().loadBookmarks(1001, bookmarks);
		assertEquals(1, bookmarks.size());
		String extract = bookmarks.get(0).extract;
		// An extract of at least 10 characters that is a prefix of the chapter shows that the
		// bookmark was taken from the start of the first page.
		assertTrue(extract.length() >= 10 && text.startsWith(extract));
		assertEquals(extract, activity.bookmarkPromptView.getText().toString());

		// A second press on the same page finds the existing bookmark and shows a toast instead of
		// saving a duplicate.
		activity.menuClickListener.onItemPress(activity.mainMenu, 0);
		assertEquals("书签已存在", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void pageAfterABookmarkBeginsWhereTheShownPageEnded() {
		// Flipping forward and back records where the second page starts while leaving the first
		// page on screen.
		board.flipNextPage();
		int end = board.getPageStart();
		board.flipPrevPage();
		activity.menuClickListener.onItemPress(activity.mainMenu, 0);
		View decor = activity.getWindow().getDecorView();
		// A tap at five sixths of the width, halfway down, after the bookmark has been added must
		// turn to the page that begins exactly where the shown page ended.
		touch(decor, MotionEvent.ACTION_DOWN, board.getWidth() * 5 / 6f, board.getHeight() / 2f);
		touch(decor, MotionEvent.ACTION_UP, board.getWidth() * 5 / 6f, board.getHeight() / 2f);
		assertEquals(end, board.getPageStart());
	}

	@Test
	public void textSizeButtonsResizeTheBoardWithinItsLimits() {
		View increase = activity.findViewById(R.id.btnIncreaseTextSize);
		View decrease = activity.findViewById(R.id.btnDecreaseTextSize);
		float start = board.getTextSize();
		increase.performClick();
		// Each button press changes the size by 2.
		assertEquals(start + 2, board.getTextSize(), 0.01f);
		decrease.performClick();
		assertEquals(start, board.getTextSize(), 0.01f);
		// Twenty presses in each direction go past both limits, so the size must stop at the
		// board's minimum and then at its maximum.
		for (int i = 0; i < 20; i++) {
			decrease.performClick();
		}
		assertEquals(board.getMinTextSize(), board.getTextSize(), 0.01f);
		for (int i = 0; i < 20; i++) {
			increase.performClick();
		}
		assertEquals(board.getMaxTextSize(), board.getTextSize(), 0.01f);
		decrease.performClick();
		// One press down from the maximum, so the saved size is the maximum minus 2.
		assertEquals(board.getMaxTextSize() - 2, savedSettingsAfterLeaving().textSize, 0.01f);
	}

	@Test
	public void chosenColourSchemeIsDrawnAndSaved() {
		// Menu entry 4 opens the colour-scheme menu; idling lets it lay out before it is drawn.
		activity.menuClickListener.onItemPress(activity.mainMenu, 4);
		shadowOf(Looper.getMainLooper()).idle();
		View menu = activity.colorSchemeMenu;
		Bitmap cells = Bitmap.createBitmap(menu.getWidth(), menu.getHeight(), Bitmap.Config.ARGB_8888);
		menu.draw(new Canvas(cells));
		int[] pixels = new int[cells.getWidth() * cells.getHeight()];
		cells.getPixels(pixels, 0, cells.getWidth(), 0, 0, cells.getWidth(), cells.getHeight());
		// Each of these two cell colours must appear at least once in the drawn menu.
		for (int color : new int[] {0xffd8c8a8, 0xffc8a870}) { // the two bitmap schemes' cells
			assertTrue(java.util.Arrays.stream(pixels).anyMatch(p -> p == color));
		}
		// Pixel (2,2) lies in the page background near the top-left corner, so it shows the scheme
		// chosen here.
		activity.menuClickListener.onItemPress(activity.colorSchemeMenu, 2);
		assertEquals(onPage(0xffe6ffe2), draw().getPixel(2, 2));
		assertEquals(2, savedSettingsAfterLeaving().colorSchemeIndex);
	}

	@Test
	public void downwardDragDimsTheScreenAndIsSaved() {
		View decor = activity.getWindow().getDecorView();
		float before = activity.getWindow().getAttributes().screenBrightness;
		// step is a tenth of the board's height; the drag goes down from 1/10 to 7/10 of the
		// height in six move events.
		float x = board.getWidth() / 2, step = board.getHeight() / 10;
		touch(decor, MotionEvent.ACTION_DOWN, x, step);
		for (int i = 2; i <= 7; i++) {
			touch(decor, MotionEvent.ACTION_MOVE, x, step * i);
		}
		touch(decor, MotionEvent.ACTION_UP, x, step * 7);
		float dimmed = activity.getWindow().getAttributes().screenBrightness;
		// Brightness must fall by more than 0.1; the message shows both values if it does not.
		assertTrue(before + " -> " + dimmed, dimmed < before - 0.1f);
		// The saved brightness must equal the value applied to the window.
		assertEquals(dimmed, savedSettingsAfterLeaving().brightness, 0.001f);
	}

	@Test
	public void nightModeTogglesAndIsSaved() {
		// Three toggles go from day to night, back to day, and then to night again, so the saved
		// nightMode must be true.
		assertEquals(onPage(0xffe4e4e4), draw().getPixel(2, 2));
		activity.menuClickListener.onItemPress(activity.mainMenu, 2);
		assertEquals(onPage(0xff161616), draw().getPixel(2, 2));
		activity.menuClickListener.onItemPress(activity.mainMenu, 2);
		assertEquals(onPage(0xffe4e4e4), draw().getPixel(2, 2));
		activity.menuClickListener.onItemPress(activity.mainMenu, 2);
		assertTrue(savedSettingsAfterLeaving().nightMode);
	}

	@Test
	public void autoScrollMovesTheTextAndATapStopsIt() {
		// Menu entry 3 starts auto-scroll; a second of clock time must produce at least one frame
		// that differs from the start.
		activity.menuClickListener.onItemPress(activity.mainMenu, 3);
		Bitmap start = draw();
		Bitmap moved = play(1000);
		assertTrue(moved != null && !moved.sameAs(start));

		View decor = activity.getWindow().getDecorView();
		// A tap in the middle of the screen stops scrolling, so the next second produces no
		// invalidation and play returns null.
		touch(decor, MotionEvent.ACTION_DOWN, board.getWidth() / 2, board.getHeight() / 2);
		touch(decor, MotionEvent.ACTION_UP, board.getWidth() / 2, board.getHeight() / 2);
		assertNull(play(1000));
	}

	@Test
	public void selectedTextGoesToTheClipboard() {
		// Menu entry 6 enters select mode; the drag runs from the left edge at the middle of the
		// first line to the right edge at the middle of the second line, below the top padding.
		activity.menuClickListener.onItemPress(activity.mainMenu, 6);
		float lineHeight = board.getLineHeight();
		float top = activity.getResources().getDimension(R.dimen.reading_board_canvas_padding_top);
		touch(board, MotionEvent.ACTION_DOWN, 0, top + lineHeight / 2);
		touch(board, MotionEvent.ACTION_MOVE, board.getWidth(), top + lineHeight * 3 / 2);
		touch(board, MotionEvent.ACTION_UP, board.getWidth(), top + lineHeight * 3 / 2);
		// Releasing the drag must show the selection menu.
		assertEquals(View.VISIBLE, activity.selectTextMenu.getVisibility());

		activity.findViewById(R.id.btnCopy).performClick();
		ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		String copied = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
		// Copying puts a prefix of the chapter longer than 10 characters on the clipboard and
		// takes the board out of select mode.
		assertTrue(copied.length() > 10 && text.startsWith(copied));
		assertFalse(board.isSelectMode());
	}
}
