/*
 * Tests the book catalog screen against the replacement book server. They cover the catalog rows,
 * loading more chapters from the list footer, the bookmark list, and the intents sent to
 * ReadingBoardActivity. Each test starts its own server and points the sylevo.server property at
 * it before any activity is built. It then broadcasts a connectivity change so that NetService
 * sees the network as up. Bookmarks go straight into the application's ReaderDao, and the test
 * then reads the list and the database.
 */
package com.sylevo.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import bookserver.BookData;
import bookserver.BookServer;

import com.sylevo.reader.http.NetService;
import com.sylevo.reader.model.Bookmark;
import com.sylevo.reader.proto.CatalogChapter;
import com.sylevo.reader.storage.CacheStore;
import com.sylevo.reader.storage.ReaderDao;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.methods.HttpGet;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A book's catalog and bookmarks, against the replacement book server. */
@RunWith(RobolectricTestRunner.class)
public class BookCatalogActivityTest {
	/**
	 * A new server for each test, started in setUp and stopped in tearDown.
	 */
	private BookServer server;
	private SylevoApplication app;
	private ReaderDao dao;

	@Before
	public void setUp() throws Exception {
		// The address is written into sylevo.server before the application and activities are
		// fetched.
		server = BookServer.start(0);
		System.setProperty("sylevo.server", server.address());
		app = (SylevoApplication) RuntimeEnvironment.getApplication();
		dao = app.getStorage();
		// Gives NetService's network gate Robolectric's default active network, so catalog
		// requests are not refused as offline.
		new NetworkChangeReceiver(app).onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Builds the catalog screen for one book; when bookmarks is true the display_bookmark_view
	 * extra is added, and the tests then read the lvBookmark list.
	 */
	private BookCatalogActivity open(int bookId, boolean bookmarks) {
		Intent intent = new Intent(app, BookCatalogActivity.class).putExtra("book_id", bookId);
		if (bookmarks) {
			intent.putExtra("display_bookmark_view", true);
		}
		return Robolectric.buildActivity(BookCatalogActivity.class, intent).setup().get();
	}

	@Test
	public void catalogShowsCachedChaptersLoadsTheRestAtTheFooterAndOpensAChapter() throws Exception {
		// The reader caches the catalog as far as it has read: here the first two chapters.
		CacheStore.saveCatalog(null, NetService.getInstance().getBookCatalog(new HttpGet(), 1001, 0, 2, 0));
		List<BookData.Chapter> chapters = server.data().books.get(1001).chapters;
		BookCatalogActivity activity = open(1001, false);
		ListView list = activity.catalogList;
		// The two cached chapters plus the footer row give three.
		assertEquals(2 + 1, list.getAdapter().getCount()); // rows and the footer

		// The footer's tvGetMore fetches the chapters past the cached ones in the background, so
		// the count is polled instead of read at once.
		activity.footerView.findViewById(R.id.tvGetMore).performClick();
		StartApp.waitFor(() -> list.getAdapter().getCount() == chapters.size() + 1);
		for (int i = 0; i < chapters.size(); i++) {
			// Each row's getPosition() holds the title of the server chapter at the same index, so
			// the fetched rows follow the cached ones in order.
			assertEquals(chapters.get(i).title, ((CatalogChapter) list.getAdapter().getItem(i)).getPosition());
		}
		// Loading more also extends the cached catalog to every chapter.
		assertEquals(chapters.size(), CacheStore.loadCatalog(1001).getItemCount());
		assertEquals(View.VISIBLE, activity.footerView.findViewById(R.id.tvGetMore).getVisibility());

		// Position 3 is a chapter row, not the footer, now that all chapters are loaded; its index
		// becomes chapter_index.
		list.performItemClick(null, 3, 3);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(ReadingBoardActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(1001, started.getIntExtra("book_id", 0));
		assertEquals(3, started.getIntExtra("chapter_index", -1));
	}

	@Test
	public void bookmarksSideListsThatBooksBookmarksAndOpensOne() throws Exception {
		// Bookmarks for two books; only the one for 1002 should appear.
		dao.insertBookmark(1002, 1, "雪夜", 40, 30f);
		dao.insertBookmark(1003, 0, "星港", 0, 5f);
		BookCatalogActivity activity = open(1002, true);
		ListView list = (ListView) activity.findViewById(R.id.lvBookmark);
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("雪夜", ((TextView) row.findViewById(R.id.bookmarkExtract)).getText().toString());

		// The started intent carries the bookmark's chapter 1 and offset 40, so the reader opens
		// at that place.
		list.performItemClick(row, 0, 0);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(ReadingBoardActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(1002, started.getIntExtra("book_id", 0));
		assertEquals(1, started.getIntExtra("chapter_index", -1));
		assertEquals(40, started.getIntExtra("char_offset", -1));
	}

	@Test
	public void deletedBookmarkLeavesTheListAndTheDatabase() throws Exception {
		// Two bookmarks in different chapters, so the remaining one can be told apart by
		// chapterIndex.
		dao.insertBookmark(1002, 1, "雪夜", 40, 30f);
		dao.insertBookmark(1002, 2, "客栈", 0, 60f);
		BookCatalogActivity activity = open(1002, true);
		ListView list = (ListView) activity.findViewById(R.id.lvBookmark);
		View row = list.getAdapter().getView(0, null, list);
		Bookmark gone = (Bookmark) list.getAdapter().getItem(0);
		// Deleting through the row's button has to update both the adapter and the stored rows,
		// which the next checks read separately.
		row.findViewById(R.id.btnDelete).performClick();

		assertEquals(1, list.getAdapter().getCount());
		List<Bookmark> left = new ArrayList<Bookmark>();
		dao.loadBookmarks(1002, left);
		assertEquals(1, left.size());
		assertTrue(left.get(0).chapterIndex != gone.chapterIndex);
		assertEquals(((Bookmark) list.getAdapter().getItem(0)).chapterIndex, left.get(0).chapterIndex);
	}
}
