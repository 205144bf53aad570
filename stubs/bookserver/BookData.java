/*
 * Replacement of the book server (api.reader.example:8089) that can't be had here: this class
 * reads the replacement's data file (books.txt beside it) into memory. See BookServer.
 */
package bookserver;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The data file, one record a line. Lines starting with '#' and blank lines are skipped.
 * A record line is "@kind field|field|...". Every other line is a paragraph of the chapter
 * above it, or of the intro when it follows "@intro".
 */
public final class BookData {

	public static final class Book {
		public final int id, categoryId, clicks, color;
		public final String title, author, updated;
		public final boolean serial;
		final List<String> introLines = new ArrayList<>();
		public final List<Chapter> chapters = new ArrayList<>();

		Book(String[] f) {
			id = Integer.parseInt(f[0]);
			title = f[1];
			author = f[2];
			categoryId = Integer.parseInt(f[3]);
			serial = f[4].equals("serial");
			clicks = Integer.parseInt(f[5]);
			updated = f[6];
			color = Integer.parseInt(f[7].substring(1), 16);
		}

		public String intro() {
			return String.join("\n", introLines);
		}

		/** Characters in the whole book: the sum of the chapter lengths. */
		public int length() {
			int n = 0;
			for (Chapter c : chapters) n += c.length();
			return n;
		}

		public Chapter chapter(int chapterId) {
			for (Chapter c : chapters) if (c.id == chapterId) return c;
			return null;
		}
	}

	public static final class Chapter {
		public final int id;
		public final String title;
		public final boolean paid;
		/** Character offset of the chapter start in the whole book. */
		public int offset;
		final List<String> paragraphs = new ArrayList<>();

		Chapter(String[] f) {
			id = Integer.parseInt(f[0]);
			title = f[1];
			paid = f[2].equals("paid");
		}

		/** The text as the reader shows it: paragraphs separated by line breaks. */
		public String text() {
			return String.join("\n", paragraphs);
		}

		/** The text as sent: the client turns each "//" back into a line break. */
		public String wireText() {
			return String.join("//", paragraphs);
		}

		public int length() {
			return text().length();
		}

		/** Cost in 果粒, as LoadChapterTask.calculateCost computes it from the catalog length. */
		public int cost() {
			return Math.round((float) length() / 1000.00f) * 3;
		}
	}

	/** A home slide: the book it opens (also its id in the app, proto Page field 1) and its colour. */
	public static final class Slide {
		public final int bookId, color;

		Slide(String[] f) {
			bookId = Integer.parseInt(f[0]);
			color = Integer.parseInt(f[1].substring(1), 16);
		}
	}

	public final Map<Integer, String> categories = new LinkedHashMap<>();
	public final Map<Integer, Book> books = new LinkedHashMap<>();
	/** Registered users from the file: account id, phone, password. */
	public final List<String[]> users = new ArrayList<>();
	/** Comments from the file: book id, author, time, text. */
	public final List<String[]> comments = new ArrayList<>();
	/** The four home-screen sections (推荐, 新书, 畅销, 排行): book ids. */
	public final List<List<Integer>> home = new ArrayList<>();
	public final List<Slide> slides = new ArrayList<>();
	public int versionCode, checkinReward;
	public String versionName, versionFile, versionMessage;

	public static BookData load(Path file) throws IOException {
		BookData d = new BookData();
		for (int i = 0; i < 4; i++) d.home.add(new ArrayList<>());
		List<String> target = null;
		Book book = null;
		for (String raw : Files.readAllLines(file, StandardCharsets.UTF_8)) {
			String line = raw.strip();
			if (line.isEmpty() || line.startsWith("#")) continue;
			if (!line.startsWith("@")) {
				if (target == null) throw new IOException("text outside a chapter: " + line);
				target.add("\u3000\u3000" + line);
				continue;
			}
			int sp = line.indexOf(' ');
			String kind = sp < 0 ? line.substring(1) : line.substring(1, sp);
			String[] f = sp < 0 ? new String[0] : line.substring(sp + 1).split("\\|", -1);
			target = null;
			switch (kind) {
				case "category": d.categories.put(Integer.parseInt(f[0]), f[1]); break;
				case "user": d.users.add(f); break;
				case "book": book = new Book(f); d.books.put(book.id, book); break;
				case "intro": target = book.introLines; break;
				case "chapter": {
					Chapter c = new Chapter(f);
					book.chapters.add(c);
					target = c.paragraphs;
					break;
				}
				case "comment": d.comments.add(f); break;
				case "home": {
					for (String id : f[1].split(",")) d.home.get(Integer.parseInt(f[0])).add(Integer.parseInt(id.strip()));
					break;
				}
				case "slide": d.slides.add(new Slide(f)); break;
				case "version":
					d.versionCode = Integer.parseInt(f[0]);
					d.versionName = f[1];
					d.versionFile = f[2];
					d.versionMessage = f[3].replace("\\n", "\n");
					break;
				case "checkin_reward": d.checkinReward = Integer.parseInt(f[0]); break;
				default: throw new IOException("unknown record: " + line);
			}
		}
		for (Book b : d.books.values()) {
			int offset = 0;
			for (Chapter c : b.chapters) {
				c.offset = offset;
				offset += c.length();
			}
		}
		return d;
	}
}
