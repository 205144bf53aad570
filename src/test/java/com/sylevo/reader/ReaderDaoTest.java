/*
 * Tests the application's ReaderDao: bookmarks per book and one reading-history row per book, both
 * listed newest first. Ordering uses stored times with whole seconds, so nextSecond separates rows
 * that must sort. Load methods fill a list passed in by the caller, which is cleared between
 * reads.
 */
package com.sylevo.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sylevo.reader.model.BookInfo;
import com.sylevo.reader.model.Bookmark;
import com.sylevo.reader.storage.ReaderDao;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Bookmarks and reading history through the ReaderDao that SylevoApplication builds. */
@RunWith(RobolectricTestRunner.class)
public class ReaderDaoTest {
	private ReaderDao dao;

	@Before
	public void setUp() {
		dao = ((SylevoApplication) RuntimeEnvironment.getApplication()).getStorage();
	}

	/** The stored times have whole seconds: wait so that the next row is newer. */
	private static void nextSecond() throws InterruptedException {
		Thread.sleep(1100);
	}

	@Test
	public void bookmarksAreAddedListedNewestFirstAndDeleted() throws Exception {
		// The insert result is true when a row is added.
		assertTrue(dao.insertBookmark(7, 3, "it's the start", 120, 22.5f));
		nextSecond();
		assertTrue(dao.insertBookmark(7, 5, "later text", 0, 40f));
		assertTrue(dao.insertBookmark(8, 1, "another book", 10, 1f));
		// The same book, chapter and offset again is refused.
		assertFalse(dao.insertBookmark(7, 3, "again", 120, 23f));

		List<Bookmark> marks = new ArrayList<Bookmark>();
		// Fills the given list with book 7's bookmarks only, newest first.
		dao.loadBookmarks(7, marks);
		assertEquals(2, marks.size());
		Bookmark newest = marks.get(0);
		assertEquals(5, newest.chapterIndex);
		assertEquals(0, newest.charOffset);
		assertEquals("later text", newest.extract);
		// A delta of zero: the percentage must come back exact.
		assertEquals(40f, newest.percentage, 0f);
		// The store sets the timestamp itself.
		assertNotNull(newest.timestamp);
		Bookmark older = marks.get(1);
		assertEquals(3, older.chapterIndex);
		assertEquals(120, older.charOffset);
		assertEquals("it's the start", older.extract);
		assertEquals(22.5f, older.percentage, 0f);

		// BookmarkAdapter deletes with the row's chapterIndex and charOffset.
		assertTrue(dao.deleteBookmark(7, newest.chapterIndex, newest.charOffset));
		marks.clear();
		dao.loadBookmarks(7, marks);
		assertEquals(1, marks.size());
		assertEquals(3, marks.get(0).chapterIndex);
		marks.clear();
		// Deleting from book 7 leaves book 8's bookmark.
		dao.loadBookmarks(8, marks);
		assertEquals(1, marks.size());
	}

	@Test
	public void readingHistoryHasOneRowPerBookNewestFirst() throws Exception {
		// A book never read has no entry and gives null.
		assertNull(dao.loadReadingHistoryEntry(1));
		// SaveReadingHistoryTask saves a new row with a null last_read_time; the table fills it in.
		assertTrue(dao.saveReadingHistory(
				new BookInfo(1, "书一", "作者甲", true, 10, 2, "第三章", 300, "http://c/1.jpg", null)));
		nextSecond();
		assertTrue(dao.saveReadingHistory(
				new BookInfo(2, "It's book two", "作者乙", false, 50, 7, "终章", 0, "", null)));
		nextSecond();
		// Reading book 1 again updates its row and makes it the newest.
		BookInfo again = dao.loadReadingHistoryEntry(1);
		again.readingProgress = 20;
		again.lastChapterIndex = 4;
		again.lastChapterTitle = "第五章";
		again.lastChapterCharOffset = 42;
		assertTrue(dao.saveReadingHistory(again));

		// As ReadingHistoryPanel reads it into its adapter's items.
		List<BookInfo> items = new ArrayList<BookInfo>();
		dao.loadReadingHistory(items);
		// Two books give two rows despite three saves.
		assertEquals(2, items.size());
		BookInfo first = items.get(0);
		assertEquals(1, first.bookId);
		assertEquals("书一", first.bookName);
		assertEquals("作者甲", first.author);
		assertTrue(first.isContinued);
		assertEquals(20, first.readingProgress);
		assertEquals(4, first.lastChapterIndex);
		assertEquals("第五章", first.lastChapterTitle);
		assertEquals(42, first.lastChapterCharOffset);
		assertEquals("http://c/1.jpg", first.coverImageUrl);
		// The filled-in time is yyyy-MM-dd HH:mm:ss; the message shows the value if it does not
		// match.
		assertTrue(first.lastReadTime, first.lastReadTime.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		BookInfo second = items.get(1);
		assertEquals(2, second.bookId);
		assertEquals("It's book two", second.bookName);
		assertFalse(second.isContinued);
		assertEquals(50, second.readingProgress);
		// That fixed-width format makes string order the same as time order, so an earlier time
		// compares smaller.
		assertTrue(second.lastReadTime.compareTo(first.lastReadTime) < 0);

		// Deletion is by book id.
		assertTrue(dao.deleteReadingHistory(2));
		items.clear();
		dao.loadReadingHistory(items);
		assertEquals(1, items.size());
		assertEquals(1, items.get(0).bookId);
	}
}
