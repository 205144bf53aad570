/*
 * Checks the reading-history tab of the main screen against a local BookServer. setUp stores two
 * history rows through the application's storage, launches the home activity, switches to tab 2
 * and waits until the panel's ListView has laid out both rows. Each test finds a row by its
 * book-name text and drives the list the way a user does, with plain item clicks and long-press
 * context menus. Results are read from the Intents recorded by Robolectric's shadow of the home
 * activity, from the list adapter, and from files under FileUtil's cache paths.
 */
package com.sylevo.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import bookserver.BookServer;

import com.sylevo.reader.model.BookInfo;
import com.sylevo.reader.storage.FileUtil;
import com.sylevo.reader.view.ReadingHistoryPanel;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/** The reading-history tab (tab 2 of the main screen). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReadingHistoryPanelTest {
	/**
	 * Started fresh for each test and stopped in tearDown, so tests never share server state.
	 */
	private BookServer server;
	private SylevoHomeActivity home;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system choose a free port; server.address() then gives the real one to
		// the app.
		server = BookServer.start(0);
		SylevoApplication app = (SylevoApplication) RuntimeEnvironment.getApplication();
		// Rows saved the way SaveReadingHistoryTask saves them when a book is opened in the reader.
		app.getStorage().saveReadingHistory(new BookInfo(1001, "青锋记", "林照", false, 37, 1, "第二章", 0, "", null));
		// The two books have distinct ids and names, so a test can find each row by name and check
		// the id carried by the Intent it starts.
		app.getStorage().saveReadingHistory(new BookInfo(1002, "雪夜客栈", "苏墨", true, 5, 0, "第一章", 0, "", null));
		// launch sets the sylevo.server property to this server before building the activity, so
		// the home screen loads from it.
		home = StartApp.launch(server.address());
		// Pressing grid cell 2 switches the main screen to the history panel, which fills its list
		// later; hence the wait below.
		new HomeGridListener(home).onItemPress(home.tabGrid, 2);
		list = (ListView) ((ReadingHistoryPanel) home.tabPanels.get(2)).getListView();
		// row() reads only laid-out children through getChildAt, so setUp waits until both rows
		// exist as child views, not just as adapter items.
		StartApp.waitFor(() -> list.getChildCount() == 2);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Throws with the book name rather than returning null, so a missing row fails with a readable
	 * message instead of a NullPointerException further on.
	 */
	private View row(String bookName) {
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (((TextView) row.findViewById(R.id.tvBookName)).getText().toString().equals(bookName)) {
				return row;
			}
		}
		throw new AssertionError("no row for " + bookName);
	}

	/** Long-presses the row and picks menu item i; returns the dialog's label of that item. */
	private String pick(View row, int i) {
		// A long press is simulated by asking the list for the row's context menu, which
		// Robolectric records as the latest AlertDialog.
		list.showContextMenuForChild(row);
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		// The label is taken from the dialog's own adapter, so callers can assert which entry
		// index i selects before it is clicked.
		String label = menu.getListView().getAdapter().getItem(i).toString();
		shadowOf(menu).clickOnItem(i);
		return label;
	}

	@Test
	public void historyListsTheReadBookWithProgressAndARowOpensTheReader() {
		View row = row("青锋记");
		View bar = row.findViewById(R.id.kProgressBar);
		// The bar must already be laid out: Bitmap.createBitmap rejects a zero width or height.
		Bitmap pixels = Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888);
		bar.draw(new Canvas(pixels));
		// 37%: the progress colour up to about a third, the track colour after it.
		assertEquals(0xff3a9a3a, pixels.getPixel(bar.getWidth() / 4, bar.getHeight() / 2));
		assertEquals(0xffcccccc, pixels.getPixel(bar.getWidth() / 2, bar.getHeight() / 2));

		// The position comes from getPositionForView, so the click reaches the list's item-click
		// listener exactly as a tap on that row would.
		list.performItemClick(row, list.getPositionForView(row), 0);
		Intent started = shadowOf(home).getNextStartedActivity();
		assertEquals(ReadingBoardActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(1001, started.getIntExtra("book_id", 0));
	}

	@Test
	public void deleteRemovesTheRowAndTheBooksCacheOnly() throws Exception {
		// The main screen may have fetched some of these already.
		for (int id : new int[] { 1001, 1002 }) {
			// Empty files are created for both books in all three caches, so the test can show
			// that deleting book 1001 leaves book 1002's files in place.
			FileUtil.getCatalogFile(id).createNewFile();
			FileUtil.getFile("Cache/Cover/", String.valueOf(id)).createNewFile();
			FileUtil.getCriticalDataFile(id, 0).createNewFile();
		}
		// Entry 5 of the context menu is the delete item; its label is checked along with the
		// click.
		assertEquals("删除本书", pick(row("青锋记"), 5));

		// The adapter drops from 2 items to 1, and the item left is book 1002.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(1002, ((BookInfo) list.getAdapter().getItem(0)).bookId);
		assertFalse(FileUtil.getCatalogFile(1001).exists());
		assertFalse(FileUtil.getFile("Cache/Cover/", "1001").exists());
		assertFalse(FileUtil.getCriticalDataFile(1001, 0).exists());
		assertTrue(FileUtil.getCatalogFile(1002).exists());
		assertTrue(FileUtil.getFile("Cache/Cover/", "1002").exists());
		assertTrue(FileUtil.getCriticalDataFile(1002, 0).exists());
	}

	@Test
	public void eachMenuItemStartsTheActivityItNames() {
		// Entries 0 to 4 in menu order; bookmarks and catalog both open BookCatalogActivity, and
		// info and comments both open BookDetailActivity, so the extras checked below tell each
		// pair apart.
		String[] labels = { "阅读本书", "书籍目录", "书籍书签", "书籍信息", "书籍评论" };
		Class<?>[] screens = { ReadingBoardActivity.class, BookCatalogActivity.class, BookCatalogActivity.class,
				BookDetailActivity.class, BookDetailActivity.class };
		for (int i = 0; i < labels.length; i++) {
			// A new context menu is opened for every entry, on the same row each time.
			assertEquals(labels[i], pick(row("雪夜客栈"), i));
			Intent started = shadowOf(home).getNextStartedActivity();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
			assertEquals(1002, started.getIntExtra("book_id", 0));
			// Only entry 2 carries display_bookmark_view, and only entry 4 carries
			// show_comments_view.
			assertEquals(i == 2, started.hasExtra("display_bookmark_view"));
			assertEquals(i == 4, started.hasExtra("show_comments_view"));
		}
	}
}
