/*
 * Tests ReadingBoardActivity against the replacement book server, drawing text with native
 * graphics on a small screen. Helpers open the reader from an intent and then wait for its chapter
 * or for it to finish. They turn pages with synthetic taps, read the current page as text and draw
 * the board to a bitmap. Tests check chapter and offset after each route in: the detail page, a
 * chapter id, the seek bar, a bookmark and saved history. Selection, the status bar, the wake lock
 * and PageLayout paging are checked too. Polling helps because loads run as AsyncTasks.
 */
package com.sylevo.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.text.TextPaint;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;

import bookserver.BookData;
import bookserver.BookServer;

import com.sylevo.reader.layout.PageLayout;
import com.sylevo.reader.model.BookInfo;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

/** The reader against the book server replacement; real text measuring. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w240dp-h320dp") // a small screen: the short test chapters take several pages
public class ReadingBoardActivityTest {
	/**
	 * A server for each test; book 1001 is the book every test reads.
	 */
	private BookServer server;
	private BookData.Book book;
	private Application app;

	@Before
	public void setUp() throws Exception {
		StartApp.warmUp();
		server = BookServer.start(0);
		System.setProperty("sylevo.server", server.address());
		book = server.data().books.get(1001);
		app = RuntimeEnvironment.getApplication();
		network(true);
	}

	@After
	public void tearDown() {
		server.stop();
		// Clears the property so the server address does not leak into later tests.
		System.clearProperty("sylevo.server");
	}

	/** As the app learns it: a connectivity broadcast to NetworkChangeReceiver. */
	private void network(boolean on) {
		// Off means no active network; on keeps Robolectric's default connected one. Either way,
		// the receiver passes the state to NetService.
		if (!on) {
			shadowOf((ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		}
		new NetworkChangeReceiver(app).onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		// At most 1000 rounds of idle and 10 ms sleep, about ten seconds; a timeout does not fail
		// here but leaves the next assertions to fail.
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private ReadingBoardActivity open(Intent intent) throws InterruptedException {
		ReadingBoardActivity a = Robolectric.buildActivity(ReadingBoardActivity.class,
				intent.setClass(app, ReadingBoardActivity.class)).setup().get();
		// Either the chapter loaded, or the activity gave up and is finishing, as with no network
		// and no cache.
		waitFor(() -> a.isFinishing() || a.chapter != null);
		if (!a.isFinishing()) {
			screen(a); // the screen's first frame
		}
		return a;
	}

	private static Bitmap screen(ReadingBoardActivity a) {
		View board = a.readingBoard;
		// A bitmap the board's size, which needs the board already laid out.
		Bitmap shot = Bitmap.createBitmap(board.getWidth(), board.getHeight(), Bitmap.Config.ARGB_8888);
		board.draw(new Canvas(shot));
		return shot;
	}

	private static String page(ReadingBoardActivity a) {
		StringBuilder sb = new StringBuilder();
		// The current page's text, without the newlines of the chapter, so tests compare it with
		// the chapter text with newlines removed.
		a.readingBoard.fillPreviewText(sb);
		return sb.toString();
	}

	/** A tap in the right third of the board, as the finger gives it. */
	private static void tapNext(ReadingBoardActivity a) throws InterruptedException {
		long t = SystemClock.uptimeMillis();
		// Five sixths of the width lies in the right third, and half the height is the middle row.
		float x = a.readingBoard.getWidth() * 5 / 6f, y = a.readingBoard.getHeight() / 2f;
		a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		a.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		// A page turn may load a chapter, so the test waits for the load task to finish.
		waitFor(() -> a.loadTask.getStatus() == android.os.AsyncTask.Status.FINISHED);
	}

	@Test
	public void detailPageOpensTheFirstChapterAtItsStart() throws Exception {
		// Only a book id, and no saved history, gives chapter 0 at offset 0.
		ReadingBoardActivity a = open(new Intent().putExtra("book_id", book.id));
		assertEquals(0, a.chapterIndex);
		assertEquals(0, a.readingBoard.getPageStart());
		String shown = page(a);
		assertTrue(shown.length() > 10);
		// The first page is a prefix of the chapter, and the message shows the page if not.
		assertTrue(shown, book.chapters.get(0).text().replace("\n", "").startsWith(shown));
	}

	@Test
	public void lastUpdatedChapterLinkOpensThatChapterById() throws Exception {
		BookData.Chapter third = book.chapters.get(2);
		// A chapter id, not an index, names the chapter; the chapter count comes along as the link
		// gives it.
		ReadingBoardActivity a = open(new Intent().putExtra("book_id", book.id)
				.putExtra("chapter_id", third.id).putExtra("chapter_count", book.chapters.size()));
		assertEquals(2, a.chapterIndex);
		assertEquals(third.title, a.chapter.getPosition());
	}

	@Test
	public void turningPastTheLastPageShowsTheNextChapter() throws Exception {
		ReadingBoardActivity a = open(new Intent().putExtra("book_id", book.id));
		int taps = 0;
		// Taps until the chapter changes, giving up after 100.
		for (; taps < 100 && a.chapterIndex == 0; taps++) {
			tapNext(a);
		}
		assertTrue(taps > 1); // the chapter's own pages came first
		assertEquals(1, a.chapterIndex);
		// The next chapter opens at its start.
		assertEquals(0, a.readingBoard.getPageStart());
		assertTrue(book.chapters.get(1).text().replace("\n", "").startsWith(page(a)));
	}

	@Test
	public void selectionFromMidLineIsTheTextBetweenTheTwoPoints() throws Exception {
		ReadingBoardActivity a = open(new Intent().putExtra("book_id", book.id));
		View board = a.readingBoard;
		// Top padding plus half a line is the middle of the first line; 2.5 lines down is the
		// middle of the third.
		float top = board.getResources().getDimensionPixelSize(R.dimen.reading_board_canvas_padding_top);
		float line = a.readingBoard.getLineHeight();
		a.readingBoard.enterSelectMode();
		long t = SystemClock.uptimeMillis();
		board.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 80, top + line / 2, 0));
		board.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, top + line * 2.5f, 0));
		board.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, top + line * 2.5f, 0));
		String selected = a.readingBoard.getSelectedText();
		// From x 80 on line one to x 100 on line three spans more than a whole line, hence over 20
		// characters.
		assertTrue(selected, selected.length() > 20);
		assertTrue(selected, book.chapters.get(0).text().replace("\n", "").contains(selected));
	}

	@Test
	public void placeSavedOnLeavingIsWhereTheBookOpensNext() throws Exception {
		// A catalog row opens chapter 1; one page on, then Back.
		ReadingBoardActivity a = open(new Intent().putExtra("book_id", book.id).putExtra("chapter_index", 1));
		tapNext(a);
		// One page into chapter 1 gives a positive start offset.
		int offset = a.readingBoard.getPageStart();
		assertTrue(offset > 0);
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(a.isFinishing());
		// History is saved in the background after Back, so the test polls for the row.
		waitFor(() -> a.progressStore.loadReadingHistoryEntry(book.id) != null);
		BookInfo row = a.progressStore.loadReadingHistoryEntry(book.id);
		assertNotNull(row);
		assertEquals(book.title, row.bookName);

		// The history row opens the book with its id alone.
		ReadingBoardActivity again = open(new Intent().putExtra("book_id", book.id));
		// History alone restores both chapter and offset.
		assertEquals(1, again.chapterIndex);
		assertEquals(offset, again.readingBoard.getPageStart());
	}

	@Test
	public void seekBarJumpLandsInTheChapterOfThatPlace() throws Exception {
		ReadingBoardActivity a = open(new Intent().putExtra("book_id", book.id));
		BookData.Chapter third = book.chapters.get(2);
		// Aims at the middle of the third chapter as a share of the whole book. For example,
		// offset 1000, length 400, seek max 1000 and book length 3000 give 1200 × 1000 / 3000 =
		// 400. The 2L keeps the product in long.
		int progress = (int) ((third.offset + third.length() / 2L) * a.progressSeekBar.getMax() / book.length());
		// Start and stop tracking frame the change as a drag; the jump follows stopping.
		a.onStartTrackingTouch(a.progressSeekBar);
		a.progressSeekBar.setProgress(progress);
		a.onStopTrackingTouch(a.progressSeekBar);
		waitFor(() -> a.loadTask.getStatus() == android.os.AsyncTask.Status.FINISHED);
		assertEquals(2, a.chapterIndex);
		assertEquals(third.title, a.chapter.getPosition());
	}

	@Test
	public void bookmarkChosenFromTheReadersCatalogOpensThatPlace() throws Exception {
		ReadingBoardActivity a = open(new Intent().putExtra("book_id", book.id));
		// Chapter 2 at character offset 120.
		a.progressStore.insertBookmark(book.id, 2, "mark", 120, 50f);
		a.menuClickListener.onItemPress(a.mainMenu, 1); // 书签目录
		// The reader opens its catalog for a result, and the catalog is built from that intent.
		ShadowActivity.IntentForResult sent = shadowOf(a).getNextStartedActivityForResult();
		BookCatalogActivity catalog = Robolectric.buildActivity(BookCatalogActivity.class, sent.intent).setup().get();
		catalog.findViewById(R.id.btnBookmark).performClick();
		ListView marks = catalog.findViewById(R.id.lvBookmark);
		// Choosing the bookmark finishes the catalog with a result, which the test passes back to
		// the reader by hand.
		marks.performItemClick(marks.getAdapter().getView(0, null, marks), 0, 0);
		assertTrue(catalog.isFinishing());
		shadowOf(a).receiveResult(sent.intent, shadowOf(catalog).getResultCode(), shadowOf(catalog).getResultIntent());
		waitFor(() -> a.loadTask.getStatus() == android.os.AsyncTask.Status.FINISHED);
		assertEquals(2, a.chapterIndex);
		// The page starts at character 120 of chapter 2.
		assertTrue(book.chapters.get(2).text().substring(120).replace("\n", "").startsWith(page(a)));
	}

	@Test
	public void statusBarShowsTheBatteryAndBacklightStaysOnWhileReading() throws Exception {
		ReadingBoardActivity a = open(new Intent().putExtra("book_id", book.id));
		// Reading is full screen, and the wake lock is held while the activity is shown.
		assertTrue((a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(lock.isHeld());
		// The broadcast level of 80 is drawn only when the status bar is next drawn.
		app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80));
		shadowOf(Looper.getMainLooper()).idle();
		tapNext(a); // the next page draws the status bar again
		Bitmap shot = screen(a);
		// Draws frames until the page flip ends, failing after 200.
		for (int i = 0; a.readingBoard.isFlipping(); i++) { // to the flip's end
			assertTrue("the flip never ends", i < 200);
			shot = screen(a);
		}
		// The battery at the bottom right (mdpi): outline from x 208, fill from x 210, middle row h-10.
		int y = shot.getHeight() - 10;
		// Equal colours at the outline's x 208 and at x 212 mean the fill at 80 reaches x 212.
		assertEquals(shot.getPixel(208, y), shot.getPixel(212, y));
		a.onPause();
		// Pausing releases the lock.
		assertFalse(lock.isHeld());
		a.settings.alwaysKeepBacklightOn = false; // turned off in the settings, then back to reading
		// Resume and pause run again with the backlight setting off; this part has no assertion.
		a.onResume();
		a.onPause();
	}

	@Test
	public void leftwardSelectionWithinALineIsTheTextBetweenTheTwoPoints() throws Exception {
		ReadingBoardActivity a = open(new Intent().putExtra("book_id", book.id));
		View board = a.readingBoard;
		float left = board.getResources().getDimensionPixelSize(R.dimen.reading_board_canvas_padding_left);
		// The middle of the first line.
		float y = board.getResources().getDimensionPixelSize(R.dimen.reading_board_canvas_padding_top) + a.readingBoard.getLineHeight() / 2;
		a.readingBoard.enterSelectMode();
		long t = SystemClock.uptimeMillis();
		// The drag runs leftward from x 150 to x 60 on the same line.
		board.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 150, y, 0));
		board.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 60, y, 0));
		board.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 60, y, 0));
		TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(a.readingBoard.getTextSize());
		String line = page(a);
		// breakText counts the characters that fit in a width from the line's start. Subtracting
		// the left padding turns each touch x into that width, and the two counts bound the
		// expected selection.
		assertEquals(line.substring(paint.breakText(line, true, 60 - left, null), paint.breakText(line, true, 150 - left, null)),
				a.readingBoard.getSelectedText());
	}

	@Test
	public void linesOfMoreThan127CharactersArePagedForwardAndBack() {
		// 200 'a' characters per paragraph, and 60 paragraphs.
		String paragraph = new String(new char[200]).replace('\0', 'a');
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < 60; i++) {
			text.append(paragraph).append('\n');
		}
		Paint paint = new Paint();
		paint.setTextSize(10);
		PageLayout layout = new PageLayout(2000, 150, 2, paint); // a line holds a whole paragraph
		layout.setContent("", text.toString(), 0);
		StringBuilder line = new StringBuilder();
		for (int i = 0; i < layout.getLinesPerPage(); i++) {
			line.setLength(0);
			// Every line of the first page is one whole paragraph.
			assertTrue(layout.appendLine(line, i));
			assertEquals(paragraph, line.toString());
		}
		assertTrue(layout.nextPage());
		int second = layout.getPageStart();
		// Each line uses 200 characters plus its newline, so the second page starts at lines per
		// page × 201; seven lines would give 1407.
		assertEquals(layout.getLinesPerPage() * 201, second);
		layout.setContent("", text.toString(), second); // no history: paged back by measuring
		// Paging back from the second page must land on 0.
		assertTrue(layout.prevPage());
		assertEquals(0, layout.getPageStart());
	}

	@Test
	public void networkOffAndNothingCachedClosesWithItsToast() throws Exception {
		// No network before the reader opens, and the book has never been cached.
		network(false);
		ReadingBoardActivity a = open(new Intent().putExtra("book_id", book.id));
		// The reader closes itself and leaves its toast.
		assertTrue(a.isFinishing());
		assertEquals("网络已关闭,请打开网络后重试.", ShadowToast.getTextOfLatestToast());
	}
}
