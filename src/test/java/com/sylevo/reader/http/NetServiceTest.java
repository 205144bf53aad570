/*
 * Calls each NetService request against an in-process BookServer and checks the replies against
 * the BookData that the server loaded, so expected values are computed from the data file, not
 * hard-coded. Two further tests use small JDK HttpServers, one to send a chunked body and one to
 * refuse every request. setUp points the NetService singleton at the server through the system
 * property, and tearDown clears it. The last test stops the server partway to get the
 * unreachable-server code.
 */
package com.sylevo.reader.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import bookserver.BookData;
import bookserver.BookServer;

import com.pages.proto.EntryList;
import com.sylevo.reader.model.UserInfo;
import com.sylevo.reader.proto.BookDetails;
import com.sylevo.reader.proto.Catalog;
import com.sylevo.reader.proto.SlideList;
import com.sylevo.reader.proto.ChapterInfo;
import com.sylevo.reader.proto.BookList;
import com.sylevo.reader.proto.ShelfPage;
import com.sylevo.reader.proto.VersionInfo;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.apache.http.client.methods.HttpGet;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** NetService against the book server replacement (stubs/bookserver), reached through sylevo.server. */
@RunWith(RobolectricTestRunner.class)
public class NetServiceTest {
	/**
	 * A fresh folder for each test, used for downloaded files and removed afterwards.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private BookServer server;
	private BookData data;
	private NetService net;

	@Before
	public void setUp() throws Exception {
		server = BookServer.start(0);
		data = server.data();
		System.setProperty("sylevo.server", server.address());
		net = NetService.getInstance();
	}

	@After
	public void tearDown() {
		server.stop();
		// Clearing the property keeps later tests from reaching the stopped server.
		System.clearProperty("sylevo.server");
	}

	@Test
	public void homeListsCategoryPagesAndSearch() {
		EntryList home = net.loadHomeScreenItems(RuntimeEnvironment.getApplication(), 1);
		// The entries list is the first home section; notes hold the fourth section, at index 3.
		assertEquals(data.books.get(data.home.get(0).get(0)).title, home.getEntriesList().get(0).getTitle());
		assertEquals(data.home.get(3).size(), home.getNotesCount());

		// books is a LinkedHashMap, so the first value is the first book in the data file.
		BookData.Book first = data.books.values().iterator().next();
		List<BookData.Book> inCategory = new ArrayList<>();
		for (BookData.Book b : data.books.values()) if (b.categoryId == first.categoryId) inCategory.add(b);
		// Expected order for sort 1: books in that category, most clicks first.
		inCategory.sort(Comparator.comparingInt((BookData.Book b) -> b.clicks).reversed());
		BookList list = net.getBookList(new HttpGet(), first.categoryId, 1, 1); // sort 1: most clicks
		assertEquals(inCategory.size(), list.getChapterCount());
		assertEquals(inCategory.get(0).title, list.getChapter(0).getTitle());

		ShelfPage found = net.searchBooks(new HttpGet(), first.author, 1, 0); // search_type 1: author
		int byAuthor = 0;
		for (BookData.Book b : data.books.values()) if (b.author.equals(first.author)) byAuthor++;
		// Counts every book by that author, so the search must return all of them.
		assertEquals(byAuthor, found.getCount());
		// The first hit must be the first book of that author in file order.
		assertEquals(first.title, ((com.sylevo.reader.proto.Book) found.getItems().get(0)).getName());
	}

	@Test
	public void bookDetailCatalogAndChapters() {
		BookData.Book book = data.books.get(1001);
		BookDetails detail = net.getBookDetail(new HttpGet(), 1001);
		assertEquals(book.title, detail.getName());
		assertEquals(book.author, detail.getAuthor());
		// The detail's isbn field carries the title of the last chapter.
		assertEquals(book.chapters.get(book.chapters.size() - 1).title, detail.getIsbn());

		Catalog catalog = net.getBookCatalog(new HttpGet(), 1001, 2, 50, 0);
		assertEquals(1001, catalog.getVersion());
		// The catalog starts at chapter index 2 with room for 50, so for a book of up to 52
		// chapters it holds every chapter after the first two.
		assertEquals(book.chapters.size() - 2, catalog.getItemCount());
		// Each catalog item carries the chapter title as position and the paid flag as finished.
		assertEquals(book.chapters.get(2).title, catalog.getItem(0).getPosition());
		assertEquals(book.chapters.get(3).paid, catalog.getItem(1).isFinished());

		BookData.Chapter free = book.chapters.get(0);
		ChapterInfo text = net.getBookChapter(new HttpGet(), 1001, free.id, "0", null, true, 1);
		assertEquals(free.title, text.getName());
		// Free chapter text arrives as wireText, with paragraphs joined by "//".
		assertEquals(free.wireText(), text.getDescription());
		BookData.Chapter paid = book.chapters.get(3);
		assertTrue(paid.paid);
		// A paid chapter fetched without a charge comes back without its text.
		assertFalse(net.getBookChapter(new HttpGet(), 1001, paid.id, "0", null, true, 1).hasDescription());
	}

	@Test
	public void loginRefreshCheckInRegisterStatFeedbackAndUnpaidRecharge() {
		UserInfo user = new UserInfo("13800138000", "123456");
		assertEquals(1, net.syncUserData(user));
		assertTrue(user.login);
		// Logging in by phone fills nickname with the account id and keeps the phone.
		assertEquals("10001", user.nickname);
		assertEquals("13800138000", user.phone);
		server.setBalance(10001, 30);
		assertEquals(1, net.syncUserData(user));
		// A second sync refreshes the balance set on the server.
		assertEquals(30, user.guoli);

		assertEquals(data.checkinReward, net.checkIn(user.nickname));
		assertEquals(1, net.registerPackage("13912345678", 7));
		assertTrue(net.recordStat("860001", user.nickname, 7, 12));
		assertEquals(new BookServer.Stat("860001", 10001, 7, 12), server.stats().get(0));
		assertTrue(net.addFeedback("10001", "android 15", "翻页很流畅"));
		assertEquals("翻页很流畅", server.feedback().get(0).text());
		// The recharge is refused and the server balance stays at 30.
		assertFalse(net.recharge(user.nickname, 7, user.sid, "13800138000", (byte) 1, (byte) 2));
		assertEquals(30, server.balance(10001));
	}

	@Test
	public void versionInfoApkAndImageDownloads() throws Exception {
		VersionInfo version = net.getVersionInfo(1, 7);
		assertEquals(data.versionCode, version.getVersionCode());
		assertEquals(data.versionFile, version.getSource());
		File apk = tmp.newFile("upgrade_.apk");
		float[] progress = {0};
		// The file is fetched from the server's /nonsess/ path under the name the version info
		// gives.
		assertTrue(net.downloadFileWithProgress(new HttpGet(), "http://" + server.address() + "/nonsess/"
				+ version.getSource(), apk, p -> progress[0] = p));
		// Progress must end at exactly 1 when the download completes.
		assertEquals(1f, progress[0], 0f);

		SlideList slides = net.getSlideShow();
		assertEquals(data.slides.size(), slides.getChapterCount());
		File image = tmp.newFile("slide.img");
		assertTrue(net.downloadFile(new HttpGet(), slides.getChapter(0).getLargeImageUrl(), image));
		assertTrue(image.length() >= 1024);
	}

	/** A server on the loopback address that answers every request with status and "busy", chunked if asked. */
	private static HttpServer answering(int status, boolean chunked) throws IOException {
		// Port 0 lets the system pick a free port; a backlog of 0 uses the system default.
		HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		s.createContext("/", ex -> {
			// For the JDK HttpServer, a length of 0 selects chunked encoding, while 4 is the exact
			// length of "busy".
			ex.sendResponseHeaders(status, chunked ? 0 : 4);
			ex.getResponseBody().write("busy".getBytes());
			ex.close();
		});
		s.start();
		return s;
	}

	@Test
	public void smallChunkedDownloadIsSaved() throws Exception {
		HttpServer chunked = answering(200, true);
		File file = tmp.newFile("note");
		// A chunked reply has no length header; the file must still receive all 4 bytes.
		assertTrue(net.downloadFile(new HttpGet(), "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":"
				+ chunked.getAddress().getPort() + "/note", file));
		chunked.stop(0);
		assertEquals(4, file.length());
	}

	@Test
	public void refusedRepliesGiveTheirConnectionsBack() throws Exception {
		HttpServer busy = answering(503, false);
		// Every request that NetService makes now gets a 503.
		System.setProperty("sylevo.server", InetAddress.getLoopbackAddress().getHostAddress() + ":" + busy.getAddress().getPort());
		// the pool keeps at most two connections to one server: the third call waits for one left unread
		Thread calls = new Thread(() -> {
			// Seven refused requests in all; if a refused reply held on to its connection, a later
			// call would block.
			for (int i = 0; i < 3; i++) {
				net.getSlideShow();
				net.getVersionInfo(1, 7);
			}
			net.loadHomeScreenItems(RuntimeEnvironment.getApplication(), 3);
		});
		// A daemon thread cannot keep the JVM running if it hangs; join waits at most 10 s, and
		// the thread must have ended by then.
		calls.setDaemon(true);
		calls.start();
		calls.join(10000);
		busy.stop(0);
		assertFalse(calls.isAlive());
	}

	@Test
	public void unknownBookGivesNullAndRefusedRequestsTheirCodes() {
		// An unknown book id gives null, not an exception.
		assertNull(net.getBookDetail(new HttpGet(), 9999));
		assertEquals(0, net.syncUserData(new UserInfo("13800138000", "wrong")));
		server.stop();
		// With the server stopped, syncUserData returns 2, unlike the 0 for a wrong password.
		assertEquals(2, net.syncUserData(new UserInfo("13800138000", "123456")));
	}
}
