/*
 * Exercises the start of the app against a local BookServer: the home sections, the main tab grid,
 * back handling and the exit dialog, the slide show, the online-minutes report, cached data when
 * offline, an empty grid, and the slide show's timer threads. Most tests launch SylevoHomeActivity
 * through StartApp.launch and act on it with real touch events via tap and tapCell. Expected
 * values come from server.data() and server.stats(), and started activities from the shadow of the
 * home activity.
 */
package com.sylevo.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sylevo.reader.http.NetService;
import com.sylevo.reader.ui.KGridView;
import com.sylevo.reader.ui.KSlideShow;
import com.sylevo.reader.view.SylevoHomeSlideShow;

import bookserver.BookServer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The start: launcher, main tabs, home tab, slide show and exit, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {
	private BookServer server;

	@Before
	public void startServer() throws Exception {
		server = BookServer.start(0);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * A down event then an up event 50 ms later at the same point, dispatched through the normal
	 * touch path.
	 */
	private static void tap(View view, float x, float y) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** Taps cell n of a one-row grid of cells cells. */
	private static void tapCell(View grid, int n, int cells) {
		// Worked example: with 5 cells and n = 1, x = width * 1.5 / 5, 30% of the width, the
		// centre of the second cell.
		tap(grid, grid.getWidth() * (n + 0.5f) / cells, grid.getHeight() / 2f);
	}

	/** The book names of the home section that is showing. */
	private static List<String> shownBooks(SylevoHomeActivity activity) {
		// Only visible children of the content frame that contain a tvBookName view count as
		// sections; each child of such a section is read as one row.
		ViewGroup content = (ViewGroup) activity.findViewById(R.id.homeFrameContent);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < content.getChildCount(); i++) {
			View section = content.getChildAt(i);
			if (section.getVisibility() == View.VISIBLE && section.findViewById(R.id.tvBookName) != null) {
				ViewGroup rows = (ViewGroup) section;
				for (int r = 0; r < rows.getChildCount(); r++) {
					names.add(((TextView) rows.getChildAt(r).findViewById(R.id.tvBookName)).getText().toString());
				}
			}
		}
		return names;
	}

	private List<String> serverTitles(int section) {
		List<String> titles = new ArrayList<String>();
		// Ids are mapped to titles in server order, so the comparison also checks the order of
		// rows.
		for (int id : server.data().home.get(section)) {
			titles.add(server.data().books.get(id).title);
		}
		return titles;
	}

	private static int bookIdOfStartedDetail(SylevoHomeActivity activity) {
		// Takes the next started Intent, which must open BookDetailActivity, and returns its
		// book_id.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(BookDetailActivity.class.getName(), intent.getComponent().getClassName());
		return intent.getIntExtra("book_id", 0);
	}

	@Test
	public void homeTabListsTheServersBooksBySectionAndOpensTheirDetail() {
		SylevoHomeActivity activity = StartApp.launch(server.address());
		// Section 0 is shown right after launch.
		assertEquals(serverTitles(0), shownBooks(activity));

		// The home section bar is a one-row grid of 4 cells; cell 1 switches to section 1.
		tapCell(activity.findViewById(R.id.homeScreenTabView), 1, 4);
		assertEquals(serverTitles(1), shownBooks(activity));

		ViewGroup content = (ViewGroup) activity.findViewById(R.id.homeFrameContent);
		// Takes the first row of the last child of the content frame, which this test uses as the
		// section just shown.
		View firstRow = ((ViewGroup) content.getChildAt(content.getChildCount() - 1)).getChildAt(0);
		firstRow.performClick();
		assertEquals((int) server.data().home.get(1).get(0), bookIdOfStartedDetail(activity));
	}

	@Test
	public void aTabClickShowsThatTabsPanelAndTitle() {
		SylevoHomeActivity activity = StartApp.launch(server.address());
		View tabs = activity.findViewById(R.id.mainTabView);

		// The main tab grid has 5 cells; cell 1 shows the category grid and hides the home frame.
		tapCell(tabs, 1, 5);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.gvCategory).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.homeFrame).getVisibility());
		assertEquals("分类", ((TextView) activity.findViewById(R.id.tvTitle1)).getText().toString());

		// Cell 3 replaces the title bar with the search bar.
		tapCell(tabs, 3, 5);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.llSearchBar).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.llTitleBar).getVisibility());
	}

	@Test
	public void backReturnsToHomeAndOnHomeAsksBeforeExiting() {
		SylevoHomeActivity activity = StartApp.launch(server.address());
		tapCell(activity.findViewById(R.id.mainTabView), 1, 5);
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

		// The first back press from another tab returns to home; a second press on home asks
		// before exiting.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.homeFrame).getVisibility());
		assertEquals("首页", ((TextView) activity.findViewById(R.id.tvTitle1)).getText().toString());

		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定退出示例阅读吗？", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs the work posted by the positive button before finishing is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void theSlideShowHoldsTheServersSlides() {
		SylevoHomeActivity activity = StartApp.launch(server.address());
		KSlideShow slides = (KSlideShow) activity.findViewById(R.id.mainSlideShow);
		// Slides arrive asynchronously; their number must match the server's, and a tap in the
		// middle opens the first slide's book.
		StartApp.waitFor(() -> slides.getPageCount() > 0);
		assertEquals(server.data().slides.size(), slides.getPageCount());

		tap(slides, slides.getWidth() / 2f, slides.getHeight() / 2f);
		assertEquals(server.data().slides.get(0).bookId, bookIdOfStartedDetail(activity));
	}

	@Test
	public void theStartReportsTheOnlineMinutes() {
		StartApp.launch(server.address());
		// The first report arrives after the start, with 0 minutes and package id 1.
		StartApp.waitFor(() -> !server.stats().isEmpty());
		assertEquals(0, server.stats().get(0).minutes());
		assertEquals(1, server.stats().get(0).pkgId());
	}

	@Test
	public void withTheNetworkOffTheStartShowsTheCachedHomeData() {
		Context app = RuntimeEnvironment.getApplication();
		System.setProperty("sylevo.server", server.address());
		// Loading home items once while the server runs fills the local cache; the server is then
		// stopped and the active network removed, so launch can only show section 0 from that
		// cache.
		NetService.getInstance().loadHomeScreenItems(app, 1);
		server.stop();
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

		SylevoHomeActivity activity = StartApp.launch(server.address());
		assertEquals(serverTitles(0), shownBooks(activity));
	}

	/** A grid with no cells draws, with and without a row height of its own. */
	@Test
	public void aGridWithNoCellsDraws() {
		// The activity only serves as a context for the grid and is never set up.
		Activity activity = Robolectric.buildActivity(Activity.class).get();
		// Runs once with no attributes and once with kgRowHeight 40px; the test passes if layout
		// and draw of a 300x100 empty grid throw nothing.
		for (android.util.AttributeSet attrs : new android.util.AttributeSet[] {null,
				Robolectric.buildAttributeSet().addAttribute(R.attr.kgRowHeight, "40px").build()}) {
			KGridView grid = new KGridView(activity, attrs);
			grid.layout(0, 0, 300, 100);
			grid.draw(new Canvas(Bitmap.createBitmap(300, 100, Bitmap.Config.ARGB_8888)));
		}
	}

	/** The running slide show timers other than those in others. */
	private static Set<Thread> timersBut(Set<Thread> others) {
		// Collects threads with any stack frame in a class whose name ends in .SlideShowTimer,
		// leaving out the threads in others.
		Set<Thread> timers = new HashSet<Thread>();
		for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
			for (StackTraceElement f : e.getValue()) {
				if (f.getClassName().endsWith(".SlideShowTimer") && !others.contains(e.getKey())) {
					timers.add(e.getKey());
				}
			}
		}
		return timers;
	}

	/** Leaving its window ends the slide show's timer; back, its timer runs again. */
	@Test
	public void aSlideShowLeavingItsWindowEndsItsThreads() throws Exception {
		System.setProperty("sylevo.server", server.address());
		// Timers already running from earlier tests are recorded, so only this slide show's
		// threads are watched.
		Set<Thread> others = timersBut(new HashSet<Thread>());
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		FrameLayout frame = new FrameLayout(activity);
		activity.setContentView(frame);
		View slides = new SylevoHomeSlideShow(activity, null);
		frame.addView(slides);
		// Attaching the slide show to a window starts its timer thread.
		StartApp.waitFor(() -> !timersBut(others).isEmpty());
		Set<Thread> timers = timersBut(others);

		// Detaching it must end every timer thread within 3 seconds each.
		frame.removeView(slides);
		for (Thread timer : timers) {
			timer.join(3000);
			assertFalse(timer.isAlive());
		}

		// Attaching it again must start a timer again.
		frame.addView(slides);
		StartApp.waitFor(() -> !timersBut(others).isEmpty());
		frame.removeView(slides); // never drawn here: its slide refresh would wait for ever
	}
}
