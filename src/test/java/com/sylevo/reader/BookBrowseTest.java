/*
 * Robolectric tests that drive the category list, search, book detail and comment screens against
 * a local BookServer loaded from a temporary data file. setUp writes that file, starts the server,
 * publishes its address in the sylevo.server property and marks the network connected; tearDown
 * stops the server and clears the property. Each test first works out its expected titles, counts
 * and orders from the server's own data, then clicks views and waits with await, which sleeps and
 * idles the main looper while the app's background threads talk to the server. The private helpers
 * read row text and server state.
 */
package com.sylevo.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import bookserver.BookData;
import bookserver.BookServer;

import com.sylevo.reader.model.Category;
import com.sylevo.reader.ui.KGridView;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** Category list, search, book detail, comments, posting a comment; against stubs/bookserver. */
@RunWith(RobolectricTestRunner.class)
public class BookBrowseTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private BookServer server;
	private BookData data;
	private SylevoApplication app;

	@Before
	public void setUp() throws Exception {
		// The data file plus 21 books in 武侠, so that category has a second page.
		StringBuilder books = new StringBuilder(Files.readString(BookServer.dataFile()));
		// Book i gets id 9000+i, title 武侠卷i, a varying number i*7%23 (i=3 gives 21, i=4 gives 5)
		// and an update day that grows with i, so the date and clicks orders differ.
		for (int i = 1; i <= 21; i++) {
			books.append(String.format("%n@book %d|武侠卷%d|佚名|50|serial|%d|2011-01-%02d 10:00:00|#888888%n@chapter %d|第一章|free%n正文。%n",
					9000 + i, i, i * 7 % 23, i, 900000 + i));
		}
		Path file = tmp.newFile("books.txt").toPath();
		Files.writeString(file, books);
		server = BookServer.start(0, file);
		data = server.data();
		// Set before any activity is built and cleared in tearDown, so it does not carry into
		// other tests.
		System.setProperty("sylevo.server", server.address());
		app = (SylevoApplication) RuntimeEnvironment.getApplication();
		// The network is marked up as the app does it: a connectivity broadcast to its receiver.
		app.registerReceiver(new NetworkChangeReceiver(app), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		// The active network is set before the broadcast is sent, and idle() below delivers that
		// broadcast on the main looper.
		shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle();
	}

	@After
	public void tearDown() {
		server.stop();
		System.clearProperty("sylevo.server");
	}

	@Test
	public void categoryPagesAndSortOrder() {
		Category cat = Category.WUXIA;
		List<BookData.Book> books = new ArrayList<>();
		for (BookData.Book b : data.books.values()) if (b.categoryId == cat.id) books.add(b);
		// Expected order for the default list: newest update first, ties by ascending id.
		books.sort(Comparator.comparing((BookData.Book b) -> b.updated).reversed().thenComparingInt(b -> b.id));
		// Ceiling division at 20 rows a page, e.g. 25 books give (25+19)/20 = 2 pages and 40 give
		// 59/20 = 2.
		int pages = (books.size() + 19) / 20;

		BookListActivity a = Robolectric.buildActivity(BookListActivity.class,
				new Intent(app, BookListActivity.class).putExtra("item_index", cat.ordinal())).setup().get();
		TextView title = a.findViewById(R.id.tvTitle);
		ListView list = a.findViewById(R.id.lvBookListView);
		await(() -> title.getText().toString().equals(cat.label + "(1/" + pages + "页)"));
		assertEquals(20 + 1, list.getAdapter().getCount()); // 20 rows and the pager footer
		assertEquals(books.get(0).title, text(list, 0, R.id.tvBookName));

		// Adapter position 20 is the pager footer, which holds the next-page button.
		list.getAdapter().getView(20, null, list).findViewById(R.id.btnNextPage).performClick();
		await(() -> title.getText().toString().equals(cat.label + "(2/" + pages + "页)"));
		// Page 2 starts with the 21st book overall, index 20 of the sorted list.
		assertEquals(books.get(20).title, text(list, 0, R.id.tvBookName));

		// Re-sorted to match header item 1: most clicks first, ties by ascending id.
		books.sort(Comparator.comparingInt((BookData.Book b) -> b.clicks).reversed().thenComparingInt(b -> b.id));
		a.onItemPress((KGridView) a.findViewById(R.id.booklistHeader), 1); // 热门点击
		await(() -> title.getText().toString().startsWith(cat.label + "(1/"));
		assertEquals(books.get(0).title, text(list, 0, R.id.tvBookName));
		assertEquals(books.get(0).author, text(list, 0, R.id.tvAuthor));

		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		// The row click must have started the detail activity for that row's book id.
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(BookDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(books.get(0).id, detail.getIntExtra("book_id", 0));
	}

	@Test
	public void searchByTitleAndAuthorAndRefusesEmptyKeyword() {
		// Switched off before launch so the home screen does not start an automatic version check.
		app.getSettings().autoCheckNewVersion = false;
		SylevoHomeActivity home = StartApp.launch(server.address());
		new HomeGridListener(home).onItemPress((KGridView) home.findViewById(R.id.mainTabView), 3);
		assertEquals(View.VISIBLE, home.findViewById(R.id.llSearchBar).getVisibility());

		BookData.Book book = data.books.values().iterator().next();
		ListView list = home.findViewById(R.id.lvSearchList);
		search(home, book.title);
		// Position -1 reads the header row, whose text counts every book whose title contains the
		// keyword.
		assertEquals("按书名搜索共搜到" + count(b -> b.title.contains(book.title)) + "条结果", text(list, -1, 0));
		assertEquals(book.title, text(list, 0, R.id.tvBookName));

		View type = home.findViewById(R.id.switchBtnSearch);
		// A down then up touch on the switch changes the search type, seen in the new hint.
		type.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		type.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		idle();
		assertEquals("按作者搜索", ((EditText) home.findViewById(R.id.etSearch)).getHint().toString());
		search(home, book.author);
		assertEquals("按作者搜索共搜到" + count(b -> b.author.contains(book.author)) + "条结果", text(list, -1, 0));
		assertEquals(book.author, text(list, 0, R.id.tvAuthor));

		search(home, "无此作者");
		assertEquals("按作者搜索共搜到0条结果", text(list, -1, 0));
		assertEquals(2, list.getAdapter().getCount()); // header and footer only

		// The request count is taken before the blank search, so an unchanged count shows nothing
		// was sent.
		int requests = server.requests().size();
		((EditText) home.findViewById(R.id.etSearch)).setText("  ");
		home.findViewById(R.id.btnSearch).performClick();
		assertEquals("搜索关键词不能为空.", ShadowToast.getTextOfLatestToast());
		assertEquals(requests, server.requests().size());
	}

	@Test
	public void searchLoadsTheNextPageOnMore() {
		app.getSettings().autoCheckNewVersion = false;
		SylevoHomeActivity home = StartApp.launch(server.address());
		new HomeGridListener(home).onItemPress((KGridView) home.findViewById(R.id.mainTabView), 3);
		ListView list = home.findViewById(R.id.lvSearchList);
		// The 21 added books all match this keyword; the assertions assume no book in the data
		// file does.
		search(home, "武侠卷");
		View more = home.findViewById(R.id.tvGetMore);
		assertEquals(20 + 2, list.getAdapter().getCount()); // header, 20 rows, footer
		assertEquals(View.VISIBLE, more.getVisibility());
		more.performClick();
		// The search button shows again once a load has finished; search() waits the same way.
		await(() -> home.findViewById(R.id.btnSearch).getVisibility() == View.VISIBLE);
		// The second page is appended, giving 21 rows plus header and footer, and the more link is
		// hidden.
		assertEquals(21 + 2, list.getAdapter().getCount());
		assertEquals("武侠卷21", text(list, 20, R.id.tvBookName));
		assertEquals(View.GONE, more.getVisibility());
	}

	@Test
	public void detailPageShowsTheBook() {
		BookData.Book book = data.books.values().iterator().next();
		BookDetailActivity a = openDetail(book.id, false);
		await(() -> a.book != null);
		assertEquals(book.title, text(a, R.id.tvBookName));
		assertEquals(book.author, text(a, R.id.tvAuthor));
		assertEquals("分类：" + Category.labelOf(book.categoryId), text(a, R.id.tvCat));
		assertEquals("字数：" + book.length(), text(a, R.id.tvWordCount));
		assertEquals(book.serial ? "连载中" : "全本", text(a, R.id.tvBookStatus));
		assertEquals(book.chapters.get(book.chapters.size() - 1).title, text(a, R.id.tvLastUpdateChap));
		assertEquals(comments(book.id).size() + "评论", text(a, R.id.btnComment));
		assertEquals(View.VISIBLE, a.findViewById(R.id.slBookDetails).getVisibility());
		ImageView cover = a.findViewById(R.id.ivCover);
		// A cover other than the default drawable shows a downloaded image was set.
		assertNotEquals(R.drawable.default_cover, shadowOf(cover.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void commentsOfTheBook() {
		// The most commented book makes a non-empty comment list likely.
		int bookId = mostCommented();
		List<BookServer.Comment> expected = comments(bookId);
		BookDetailActivity a = openDetail(bookId, false);
		await(() -> a.book != null);
		a.findViewById(R.id.btnComment).performClick();
		await(() -> a.commentProgressView.getVisibility() == View.GONE);
		ListView list = a.findViewById(R.id.lvComment);
		assertEquals(expected.size() + 1, list.getAdapter().getCount()); // rows and the pager footer
		for (int i = 0; i < expected.size(); i++) {
			assertEquals(expected.get(i).author(), text(list, i, R.id.tvCommentAuthor));
			assertEquals(expected.get(i).text(), text(list, i, R.id.tvCommentText));
		}
		// One page is expected, so the chosen book has no more comments than fit on one page.
		assertEquals("书籍评论(1/1页)", text(a, R.id.tvCommentTitle));
		assertEquals(View.GONE, a.findViewById(R.id.tvNoComments).getVisibility());
	}

	@Test
	public void postedCommentAppearsInTheList() {
		int bookId = mostCommented();
		BookServer.User user = server.user(Integer.parseInt(data.users.get(0)[0]));
		BookDetailActivity a = openDetail(bookId, false);
		await(() -> a.book != null);
		a.findViewById(R.id.btnComment).performClick();
		await(() -> a.commentProgressView.getVisibility() == View.GONE);

		int before = server.comments().size();
		// An empty comment is refused with a toast before any login or request.
		a.findViewById(R.id.btnPostComment).performClick();
		assertEquals("评论内容不能为空.", ShadowToast.getTextOfLatestToast());

		// Not logged in: the post waits behind the login panel and goes out after the login.
		((EditText) a.findViewById(R.id.etComment)).setText("写得真好");
		a.findViewById(R.id.btnPostComment).performClick();
		// The login panel's views are looked up from the activity window's decor view.
		View panel = a.getWindow().getDecorView();
		((EditText) panel.findViewById(R.id.etUserId)).setText(user.phone);
		((EditText) panel.findViewById(R.id.etPassword)).setText(server.passwordOf(user.phone));
		panel.findViewById(R.id.btnLogin).performClick();
		await(() -> "发表评论成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(before + 1, server.comments().size());
		// After a successful post the comment field is emptied.
		assertEquals("", text(a, R.id.etComment));

		((EditText) a.findViewById(R.id.etComment)).setText("再来一条");
		a.findViewById(R.id.btnPostComment).performClick();
		// A second post on the same book within a minute is refused before it is sent.
		assertEquals("一分钟内只能对一本书发表一条评论.", ShadowToast.getTextOfLatestToast());

		// show_comments_view opens the detail page straight on the comments, where the new comment
		// should be first.
		BookDetailActivity again = openDetail(bookId, true);
		await(() -> again.commentProgressView.getVisibility() == View.GONE);
		ListView list = again.findViewById(R.id.lvComment);
		assertEquals("写得真好", text(list, 0, R.id.tvCommentText));
		// The unchanged total confirms the refused post never reached the server.
		assertEquals(before + 1, server.comments().size());
	}

	private BookDetailActivity openDetail(int bookId, boolean comments) {
		Intent intent = new Intent(app, BookDetailActivity.class).putExtra("book_id", bookId);
		if (comments) intent.putExtra("show_comments_view", true);
		return Robolectric.buildActivity(BookDetailActivity.class, intent).setup().get();
	}

	private void search(SylevoHomeActivity home, String keyword) {
		((EditText) home.findViewById(R.id.etSearch)).setText(keyword);
		View button = home.findViewById(R.id.btnSearch);
		button.performClick();
		await(() -> button.getVisibility() == View.VISIBLE);
	}

	/** Comments of a book as the server lists them: latest first. */
	private List<BookServer.Comment> comments(int bookId) {
		List<BookServer.Comment> list = new ArrayList<>();
		// Inserting at index 0 reverses the server's order, and the stable sort below then keeps
		// later-added comments first among equal times.
		for (BookServer.Comment c : server.comments()) if (c.bookId() == bookId) list.add(0, c);
		list.sort(Comparator.comparing(BookServer.Comment::time).reversed());
		return list;
	}

	private int mostCommented() {
		int best = 0;
		// Strict comparison keeps the first id found on ties; best 0 marks no choice yet.
		for (int id : data.books.keySet()) if (best == 0 || comments(id).size() > comments(best).size()) best = id;
		return best;
	}

	private int count(java.util.function.Predicate<BookData.Book> p) {
		int n = 0;
		for (BookData.Book b : data.books.values()) if (p.test(b)) n++;
		return n;
	}

	/** Text of view id in the list's row at position (id 0: the row itself); position -1: the header. */
	private static String text(ListView list, int position, int id) {
		// List position p maps to adapter position p plus the header count, e.g. position 0 with
		// one header reads adapter row 1; -1 reads adapter row 0, the header.
		View row = list.getAdapter().getView(position < 0 ? 0 : position + list.getHeaderViewsCount(), null, list);
		// id 0 returns the row view itself rather than a child.
		return ((TextView) (id == 0 ? row : row.findViewById(id))).getText().toString();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until done holds, while the app's background threads talk to the server. */
	private static void await(BooleanSupplier done) {
		// Up to 1000 rounds of 10 ms, about ten seconds, each followed by running the main
		// looper's queued work.
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			idle();
		}
		// The condition is checked once more, so one that becomes true on the last round still
		// passes.
		assertTrue("timed out", done.getAsBoolean());
	}
}
