/*
 * Replacement of the book server (api.reader.example:8089, path /nonsess/api.jsp?action=...) that
 * can't be had here. It is not the real service: a small HTTP server on 127.0.0.1 (the JDK's
 * com.sun.net.httpserver) that answers every action the app sends, computing each reply from the
 * request and from its data file books.txt, in the wire layouts the app's NetService reads.
 * Billing is left out: recharge and charge_vip answer unpaid, and a balance changes only through
 * setBalance (and a paid chapter's charge).
 *
 * Run on its own: mvn -q compile exec:java -Dexec.mainClass=bookserver.BookServer [-Dexec.arguments=8089]
 */
package bookserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Clock;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import bookserver.BookData.Book;
import bookserver.BookData.Chapter;
import bookserver.Wire.Msg;

public final class BookServer {

	public static final int DEFAULT_PORT = 8089;

	/** What the server recorded; tests read these through the accessors below. */
	public record CheckIn(int accountId, LocalDate day, int result) {}
	public record Stat(String deviceId, int userId, int pkgId, int minutes) {}
	public record Feedback(String clientInfo, String nickname, String text) {}
	public record Comment(int bookId, int accountId, String author, String time, String text) {}
	public record Recharge(int accountId, String sid, String phone, int carrier, int denomination, int pkgId) {}
	public record Purchase(int accountId, int bookId, int chapterId, int cost, int balanceAfter) {}

	/** A registered user. id is the numeric account id (the app's UserInfo.nickname). */
	public static final class User {
		public final int id;
		public final String phone;
		final String password;
		int balance;
		String sid;

		User(int id, String phone, String password) {
			this.id = id;
			this.phone = phone;
			this.password = password;
		}
	}

	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	private static final Pattern IMAGE = Pattern.compile("(cover|slide)_(\\d+)(_l|_s)?(_b)?\\.png");

	private final BookData data;
	private final HttpServer http;
	private final ExecutorService pool;
	private final long started = System.currentTimeMillis();
	private final Map<String, byte[]> images = new HashMap<>();
	private byte[] apk;
	private Clock clock = Clock.systemDefaultZone();
	private int sidCounter;

	private final Map<Integer, User> users = new LinkedHashMap<>();
	private final List<Comment> comments = new ArrayList<>();
	private final List<CheckIn> checkIns = new ArrayList<>();
	private final List<Stat> stats = new ArrayList<>();
	private final List<Feedback> feedback = new ArrayList<>();
	private final List<Recharge> recharges = new ArrayList<>();
	private final List<Purchase> purchases = new ArrayList<>();
	private final List<String> requests = new ArrayList<>();

	private BookServer(BookData data, int port) throws IOException {
		this.data = data;
		for (String[] u : data.users) {
			User user = new User(Integer.parseInt(u[0]), u[1], u[2]);
			users.put(user.id, user);
		}
		for (String[] c : data.comments) {
			comments.add(new Comment(Integer.parseInt(c[0]), 0, c[1], c[2], c[3]));
		}
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "bookserver");
			t.setDaemon(true);
			return t;
		});
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.setExecutor(pool);
		http.createContext("/", this::handle);
		http.start();
	}

	// ---------------------------------------------------------------- API for tests and main

	/** Starts on 127.0.0.1:port (0 = an ephemeral port) with the data file found by dataFile(). */
	public static BookServer start(int port) throws IOException {
		return start(port, dataFile());
	}

	public static BookServer start(int port, Path dataFile) throws IOException {
		return new BookServer(BookData.load(dataFile), port);
	}

	/** System property bookserver.data, else stubs/bookserver/books.txt under the working directory or a parent. */
	public static Path dataFile() throws IOException {
		String prop = System.getProperty("bookserver.data");
		if (prop != null) return Paths.get(prop);
		for (Path dir = Paths.get("").toAbsolutePath(); dir != null; dir = dir.getParent()) {
			Path p = dir.resolve("stubs/bookserver/books.txt");
			if (Files.isRegularFile(p)) return p;
		}
		throw new IOException("stubs/bookserver/books.txt not found; set -Dbookserver.data=<file>");
	}

	public int port() {
		return http.getAddress().getPort();
	}

	/** host:port, the value for the app's system property sylevo.server. */
	public String address() {
		return "127.0.0.1:" + port();
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	public BookData data() {
		return data;
	}

	/** The only way a balance changes, apart from the charge of a paid chapter. */
	public synchronized void setBalance(int accountId, int amount) {
		user(accountId).balance = amount;
	}

	public synchronized int balance(int accountId) {
		return user(accountId).balance;
	}

	public synchronized User user(int accountId) {
		User u = users.get(accountId);
		if (u == null) throw new IllegalArgumentException("no user " + accountId);
		return u;
	}

	/** The password of a user found by account id or phone (a registered phone's password goes out by SMS in the real service). */
	public synchronized String passwordOf(String idOrPhone) {
		User u = find(idOrPhone);
		return u == null ? null : u.password;
	}

	public synchronized List<CheckIn> checkIns() { return List.copyOf(checkIns); }
	public synchronized List<Stat> stats() { return List.copyOf(stats); }
	public synchronized List<Feedback> feedback() { return List.copyOf(feedback); }
	/** All comments, from the data file and posted, in the order received. */
	public synchronized List<Comment> comments() { return List.copyOf(comments); }
	public synchronized List<Recharge> recharges() { return List.copyOf(recharges); }
	/** Every request received: the action name, or the path of an image or download. */
	public synchronized List<String> requests() { return List.copyOf(requests); }

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
		BookServer server = args.length > 1 ? start(port, Paths.get(args[1])) : start(port);
		Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
		System.out.println("Book server replacement on http://" + server.address()
				+ "/nonsess/api.jsp (run the app with -Dsylevo.server=" + server.address() + ")");
		new CountDownLatch(1).await();
	}

	// ---------------------------------------------------------------- HTTP

	private void handle(HttpExchange ex) throws IOException {
		int status = 200;
		byte[] reply;
		try {
			// the JDK server answers Expect: 100-continue and undoes chunked bodies
			byte[] body = ex.getRequestBody().readAllBytes();
			String path = ex.getRequestURI().getRawPath();
			String host = ex.getRequestHeaders().getFirst("Host");
			String base = "http://" + (host != null ? host : address());
			if (path.equals("/nonsess/api.jsp")) {
				Map<String, String> q = query(ex.getRequestURI().getRawQuery());
				String action = q.getOrDefault("action", "");
				synchronized (this) {
					requests.add(action);
				}
				reply = action(action, q, body, base);
			} else {
				synchronized (this) {
					requests.add(path);
				}
				reply = file(path);
			}
			if (reply == null) {
				status = 404;
				reply = "not found".getBytes(StandardCharsets.UTF_8);
			}
		} catch (RuntimeException | IOException e) {
			status = 400;
			reply = ("bad request: " + e).getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
		ex.sendResponseHeaders(status, reply.length); // Content-Length, never chunked
		ex.getResponseBody().write(reply);
		ex.close();
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<>();
		if (raw == null) return q;
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return q;
	}

	private static int num(Map<String, String> q, String key, int def) {
		String v = q.get(key);
		return v == null || v.isEmpty() ? def : Integer.parseInt(v.trim());
	}

	private synchronized byte[] file(String path) {
		if (path.equals("/nonsess/" + data.versionFile)) {
			if (apk == null) apk = Wire.apk(data.versionName, data.versionCode);
			return apk;
		}
		Matcher m = IMAGE.matcher(path.substring(path.lastIndexOf('/') + 1));
		if (!path.startsWith("/img/") || !m.matches()) return null;
		int id = Integer.parseInt(m.group(2));
		boolean big = m.group(4) != null;
		Integer color = null;
		int w = 60, h = 80;
		if (m.group(1).equals("cover") && m.group(3) == null) {
			Book b = data.books.get(id);
			if (b != null) color = b.color;
		} else if (m.group(1).equals("slide") && m.group(3) != null) {
			for (BookData.Slide s : data.slides) if (s.bookId == id) color = s.color;
			w = m.group(3).equals("_l") ? 320 : 160;
			h = w * 5 / 16;
		}
		if (color == null) return null;
		int scale = big ? 2 : 1;
		final int c = color, fw = w * scale, fh = h * scale;
		return images.computeIfAbsent(path, k -> Wire.png(fw, fh, c));
	}

	// ---------------------------------------------------------------- actions

	private byte[] action(String action, Map<String, String> q, byte[] body, String base) throws IOException {
		switch (action) {
			case "get_home_screen_book_items": return Wire.gzip(homeScreen(base));
			case "get_book_list_items": return Wire.gzip(bookList(num(q, "cat_id", 0), num(q, "page_no", 1), num(q, "page_size", 20), num(q, "sort", 0)));
			case "search": return Wire.gzip(search(q.getOrDefault("keyword", ""), num(q, "search_type", 0), num(q, "start_item_idx", 0), num(q, "item_count", 20)));
			case "get_book_catalog": return Wire.gzip(catalog(num(q, "book_id", 0), num(q, "start_item_idx", 0), num(q, "item_count", 50)));
			case "get_book_detail": return Wire.gzip(detail(num(q, "book_id", 0), base));
			case "get_book_comments": return Wire.gzip(bookComments(num(q, "book_id", 0), num(q, "page_no", 1), num(q, "page_size", 50)));
			case "get_book_chapter": return Wire.gzip(chapter(num(q, "book_id", 0), num(q, "chapter_id", 0), Wire.intOr(q.getOrDefault("account_id", "0"), 0), num(q, "ask", 1) != 0));
			case "get_slide_show_rec": return Wire.gzip(slideShow(base));
			case "get_apk_version_info": return versionInfo(); // not gzipped
			case "checkin": return one(checkIn(le(body).getInt()));
			case "sync": return sync(body, num(q, "f", 0) == 1);
			case "add_feedback": return one(addFeedback(Wire.fields(Wire.gunzip(body))));
			case "recharge": return one(recharge(body, num(q, "pkg_id", 0)));
			case "charge_vip": return one(0); // unpaid
			case "register": return one(register(new String(body, StandardCharsets.UTF_8).trim()));
			case "stat": return one(stat(le(body)));
			case "add_book_comment": return one(addComment(Wire.fields(Wire.gunzip(body))));
			default: return null;
		}
	}

	private static byte[] one(int b) {
		return new byte[] {(byte) b};
	}

	private static ByteBuffer le(byte[] body) {
		return ByteBuffer.wrap(body).order(ByteOrder.LITTLE_ENDIAN);
	}

	private static String coverUrl(String base, Book b) {
		return base + "/img/cover_" + b.id + ".png";
	}

	/** EntryList: sections 1-4 of Entry (1 id, 2 title, 3 author, 4 chapter count, 5 cover URL, 6 intro), 5 timestamp. */
	private byte[] homeScreen(String base) {
		Msg list = new Msg();
		for (int s = 0; s < 4; s++) {
			for (int id : data.home.get(s)) {
				Book b = data.books.get(id);
				if (b == null) continue;
				list.m(s + 1, new Msg().i(1, b.id).s(2, b.title).s(3, b.author).i(4, b.chapters.size())
						.s(5, coverUrl(base, b)).s(6, b.intro()));
			}
		}
		return list.l(5, started).bytes();
	}

	private synchronized int commentCount(int bookId) {
		int n = 0;
		for (Comment c : comments) if (c.bookId == bookId) n++;
		return n;
	}

	/** BookList: 1 BookEntry (1 id, 2 title, 3 author, 4 finished, 5 word count) per book of the page, 2 total in the category. */
	private byte[] bookList(int categoryId, int page, int size, int sort) {
		List<Book> books = new ArrayList<>();
		for (Book b : data.books.values()) if (b.categoryId == categoryId) books.add(b);
		Comparator<Book> order = switch (sort) {
			case 1 -> Comparator.comparingInt((Book b) -> b.clicks).reversed();
			case 2 -> Comparator.comparingInt((Book b) -> commentCount(b.id)).reversed();
			default -> Comparator.comparing((Book b) -> b.updated).reversed();
		};
		books.sort(order.thenComparingInt(b -> b.id));
		Msg list = new Msg();
		for (Book b : page(books, (page - 1) * size, size)) {
			list.m(1, new Msg().i(1, b.id).s(2, b.title).s(3, b.author).b(4, !b.serial).i(5, b.length()));
		}
		return list.i(2, books.size()).bytes();
	}

	private static <T> List<T> page(List<T> all, int from, int count) {
		if (from < 0 || count <= 0 || from >= all.size()) return List.of();
		return all.subList(from, Math.min(all.size(), from + count));
	}

	/** ShelfPage: 1 Book (1 id, 2 title, 3 author, 4 word count, 5 category id, 6 intro) per hit of the page, 2 total hits. */
	private byte[] search(String keyword, int type, int pageNo, int size) {
		String k = keyword.trim().toLowerCase(Locale.ROOT);
		List<Book> hits = new ArrayList<>();
		for (Book b : data.books.values()) {
			String field = (type == 1 ? b.author : b.title).toLowerCase(Locale.ROOT);
			if (!k.isEmpty() && field.contains(k)) hits.add(b);
		}
		Msg page = new Msg();
		for (Book b : page(hits, pageNo * size, size)) {
			page.m(1, new Msg().i(1, b.id).s(2, b.title).s(3, b.author).i(4, b.length()).i(5, b.categoryId).s(6, b.intro()));
		}
		return page.i(2, hits.size()).bytes();
	}

	/**
	 * Catalog: 1 book id, 2 CatalogChapter (1 chapter id, 2 title, 3 paid, 4 start offset, 5 length)
	 * per chapter from start, 3 and 5 the book's length in characters, 4 the book title.
	 */
	private byte[] catalog(int bookId, int start, int count) {
		Book b = data.books.get(bookId);
		if (b == null) return null;
		Msg cat = new Msg().i(1, b.id);
		for (Chapter c : page(b.chapters, start, count)) {
			cat.m(2, new Msg().i(1, c.id).s(2, c.title).b(3, c.paid).i(4, c.offset).i(5, c.length()));
		}
		return cat.i(3, b.length()).s(4, b.title).i(5, b.length()).bytes();
	}

	/** BookDetails; 18 = the author's other books. */
	private byte[] detail(int bookId, String base) {
		Book b = data.books.get(bookId);
		if (b == null) return null;
		Chapter last = b.chapters.get(b.chapters.size() - 1);
		boolean anyPaid = b.chapters.stream().anyMatch(c -> c.paid);
		Msg m = new Msg().i(1, b.id).s(2, b.title).i(3, b.chapters.size()).s(4, b.author).i(5, b.categoryId)
				.i(6, b.length()).i(7, b.serial ? 1 : 0).i(8, b.categoryId).b(9, b.serial).s(10, b.intro())
				.s(11, coverUrl(base, b)).i(12, last.id).s(13, last.title).s(14, b.updated).b(15, anyPaid)
				.i(16, commentCount(b.id)).i(17, b.chapters.size());
		for (Book o : data.books.values()) {
			if (o != b && o.author.equals(b.author)) m.m(18, new Msg().i(1, o.id).s(2, o.title).s(3, o.author));
		}
		return m.bytes();
	}

	/** BookComments: 1 BookDetail (1 time, 2 author, 3 text) per comment of the page, newest first; 2 total. */
	private synchronized byte[] bookComments(int bookId, int page, int size) {
		if (!data.books.containsKey(bookId)) return null;
		List<Comment> list = new ArrayList<>();
		for (Comment c : comments) if (c.bookId == bookId) list.add(0, c);
		list.sort(Comparator.comparing(Comment::time).reversed()); // stable: later posts first on a tie
		Msg m = new Msg();
		for (Comment c : page(list, (page - 1) * size, size)) m.m(1, new Msg().s(1, c.time).s(2, c.author).s(3, c.text));
		return m.i(2, list.size()).bytes();
	}

	/**
	 * ChapterInfo: 1 title, 2 text ("//" between paragraphs; absent while a paid chapter is
	 * locked), 3 the user's balance or -1 without a user, 4 true for a paid chapter.
	 * A paid chapter bought before is sent again without charge. With ask=0 a user whose balance
	 * covers the cost is charged; otherwise (ask=1, short balance, no user) it stays locked.
	 */
	private synchronized byte[] chapter(int bookId, int chapterId, int accountId, boolean ask) {
		Book b = data.books.get(bookId);
		Chapter c = b == null ? null : b.chapter(chapterId);
		if (c == null) return null;
		User u = users.get(accountId);
		boolean send = !c.paid;
		if (c.paid && u != null) {
			for (Purchase p : purchases) send |= p.accountId() == u.id && p.bookId() == bookId && p.chapterId() == chapterId;
			if (!send && !ask && u.balance >= c.cost()) {
				u.balance -= c.cost();
				purchases.add(new Purchase(u.id, bookId, chapterId, c.cost(), u.balance));
				send = true;
			}
		}
		Msg m = new Msg().s(1, c.title);
		if (send) m.s(2, c.wireText());
		return m.i(3, u == null ? -1 : u.balance).b(4, c.paid).bytes();
	}

	/** SlideList: 1 Slide (1 book id, 2 large image URL, 3 small image URL) per slide, 2 version (ms). */
	private byte[] slideShow(String base) {
		Msg m = new Msg();
		for (BookData.Slide s : data.slides) {
			String img = base + "/img/slide_" + s.bookId;
			m.m(1, new Msg().i(1, s.bookId).s(2, img + "_l.png").s(3, img + "_s.png"));
		}
		return m.l(2, started).bytes();
	}

	/** VersionInfo, plain: 1 version code, 2 update message, 3 version name, 4 upgrade_url (relative to /nonsess/). */
	private byte[] versionInfo() {
		return new Msg().i(1, data.versionCode).s(2, data.versionMessage).s(3, data.versionName).s(4, data.versionFile).bytes();
	}

	/** >0 the reward shown (not credited: balances change only by setBalance), -1 already today, 0 no such user. */
	private synchronized int checkIn(int accountId) {
		LocalDate today = LocalDate.now(clock);
		int result = !users.containsKey(accountId) ? 0 : -1;
		if (result != 0 && checkIns.stream().noneMatch(c -> c.accountId() == accountId && c.day().equals(today) && c.result() > 0)) {
			result = data.checkinReward;
		}
		checkIns.add(new CheckIn(accountId, today, result));
		return result;
	}

	private User find(String idOrPhone) {
		for (User u : users.values()) {
			if (u.phone.equals(idOrPhone) || String.valueOf(u.id).equals(idOrPhone)) return u;
		}
		return null;
	}

	/**
	 * Body: u16 LE length + user id or phone, u16 LE length + password (or the sid given at
	 * login). Wrong: 00. f=1: 01 + balance. f=0: 01 + balance, u16 LE length + phone, account id,
	 * 11 bytes phone, a new sid.
	 */
	private synchronized byte[] sync(byte[] body, boolean refresh) {
		ByteBuffer in = le(body);
		String id = Wire.string(in, in.getShort() & 0xffff);
		String secret = Wire.string(in, in.getShort() & 0xffff);
		User u = find(id);
		if (u == null || !(u.password.equals(secret) || secret.equals(u.sid))) return one(0);
		ByteBuffer out = ByteBuffer.allocate(128).order(ByteOrder.LITTLE_ENDIAN);
		out.put((byte) 1).putInt(u.balance);
		if (!refresh) {
			u.sid = String.format("S%d%08X", u.id, ++sidCounter * 2654435761L + started & 0xffffffffL);
			byte[] phone = u.phone.getBytes(StandardCharsets.UTF_8);
			out.putShort((short) phone.length).put(phone).putInt(u.id);
			out.put(String.format("%-11.11s", u.phone).getBytes(StandardCharsets.US_ASCII));
			out.put(u.sid.getBytes(StandardCharsets.US_ASCII));
		}
		byte[] reply = new byte[out.position()];
		out.flip().get(reply);
		return reply;
	}

	/** Bookmark message: 1 client info, 2 nickname, 3 text. */
	private synchronized int addFeedback(Map<Integer, Object> f) {
		if (!(f.get(1) instanceof String) || !(f.get(3) instanceof String text) || text.isBlank()) return 0;
		feedback.add(new Feedback((String) f.get(1), f.get(2) instanceof String s ? s : "", text));
		return 1;
	}

	/** Body: account id, sid, 11-byte phone, carrier, denomination, 01 00, 00. Answers unpaid (0). */
	private synchronized int recharge(byte[] body, int pkgId) {
		if (body.length < 4 + 11 + 5) throw new IllegalArgumentException("short recharge body");
		int n = body.length;
		recharges.add(new Recharge(le(body).getInt(), new String(body, 4, n - 20, StandardCharsets.UTF_8),
				new String(body, n - 16, 11, StandardCharsets.UTF_8), body[n - 5], body[n - 4], pkgId));
		return 0;
	}

	/** 1 registered (password generated; see passwordOf), -1 already registered, 0 not a mobile number. */
	private synchronized int register(String phone) {
		int result;
		if (!phone.matches("1\\d{10}")) {
			result = 0;
		} else if (find(phone) != null) {
			result = -1;
		} else {
			int id = users.keySet().stream().mapToInt(Integer::intValue).max().orElse(10000) + 1;
			String password = String.format("%06d", Math.floorMod((phone + id).hashCode(), 1000000));
			users.put(id, new User(id, phone, password));
			result = 1;
		}
		return result;
	}

	/** Body: u8 length + device id, int32 user id, u16 package id, int32 minutes. */
	private synchronized int stat(ByteBuffer in) {
		String device = Wire.string(in, in.get() & 0xff);
		stats.add(new Stat(device, in.getInt(), in.getShort() & 0xffff, in.getInt()));
		return 1;
	}

	/**
	 * CommentRequest: an int book id and two strings, account id and text (the string that names a
	 * user is the account, else the lower field number is).
	 * -1 posted (no reward), 0 refused.
	 */
	private synchronized int addComment(Map<Integer, Object> f) {
		Integer bookId = null;
		List<String> strings = new ArrayList<>();
		for (Object v : f.values()) {
			if (v instanceof Long l && bookId == null) bookId = l.intValue();
			if (v instanceof String s) strings.add(s);
		}
		if (bookId == null || strings.size() != 2 || !data.books.containsKey(bookId)) return 0;
		int first = users.containsKey(Wire.intOr(strings.get(0), -1)) ? 0 : users.containsKey(Wire.intOr(strings.get(1), -1)) ? 1 : 0;
		User u = users.get(Wire.intOr(strings.get(first), -1));
		String text = strings.get(1 - first).trim();
		if (u == null || text.isEmpty()) return 0;
		String name = u.phone.length() == 11 ? u.phone.substring(0, 3) + "****" + u.phone.substring(7) : u.phone;
		comments.add(new Comment(bookId, u.id, name, LocalDateTime.now(clock).format(TIME), text));
		return -1;
	}
}
