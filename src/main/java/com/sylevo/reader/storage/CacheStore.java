/*
 * Loads and saves gzip-compressed message objects in directories resolved through FileUtil. Each
 * load returns null when the file is missing or an IOException occurs, logging the message. Each
 * save logs and swallows write failures. saveCatalog merges a stored catalog with a new one before
 * writing, and deleteBook removes the catalog, cover and per-page data stored for one book id.
 */
package com.sylevo.reader.storage;

import com.pages.proto.EntryList;
import com.sylevo.reader.proto.CatalogBuilder;
import com.sylevo.reader.proto.Catalog;
import com.sylevo.reader.proto.SlideList;
import com.sylevo.reader.proto.ChapterInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class CacheStore {

	public static EntryList loadHomeScreen() {
		File file = FileUtil.getFile("Cache/Others/", "home_screen_book_items.dat");
		if (file.exists()) {
			FileInputStream fis = null;
			GZIPInputStream gis = null;
			try {
				gis = new GZIPInputStream(fis = new FileInputStream(file));
				// Only IOException is caught here; any other exception from parseFrom reaches the
				// caller, after the finally block closes the streams.
				return EntryList.parseFrom(gis);
			} catch (IOException e) {
				FileUtil.logError(e.getMessage());
			} finally {
				FileUtil.closeQuietly(gis);
				// fis is closed on its own because the GZIPInputStream constructor can throw while
				// reading the header, leaving gis null while the file is still open.
				FileUtil.closeQuietly(fis);
			}
		}
		return null;
	}

	public static Catalog loadCatalog(int bookId) {
		File file = FileUtil.getCatalogFile(bookId);
		if (file.exists()) {
			FileInputStream fis = null;
			GZIPInputStream gis = null;
			try {
				gis = new GZIPInputStream(fis = new FileInputStream(file));
				return Catalog.parseFrom(gis);
			} catch (IOException e) {
				FileUtil.logError(e.getMessage());
			} finally {
				FileUtil.closeQuietly(gis);
				FileUtil.closeQuietly(fis);
			}
		}
		return null;
	}

	/**
	 * Keeps the stored catalog's fields, takes totalPages and size from the new one, and appends
	 * the new items after the stored ones; stored items [1, 2] plus new [3] give [1, 2, 3], and
	 * duplicates are kept.
	 */
	public static Catalog saveCatalog(Catalog dbBook, Catalog nwBook) {
		File file = FileUtil.getCatalogFile(nwBook.getVersion());
		Catalog result = nwBook;
		if (dbBook != null) {
			try {
				CatalogBuilder builder = dbBook.toBuilder();
				builder.setTotalPages(nwBook.getTotalPages());
				builder.setSize(nwBook.getSize());
				builder.addAllItems(nwBook.getItemsList());
				result = builder.build();
			} catch (Exception e) {
				FileUtil.logError(e.getMessage());
				// A failed merge returns null and writes nothing.
				return null;
			}
		}
		GZIPOutputStream gos = null;
		try {
			// FileOutputStream replaces any existing file content.
			gos = new GZIPOutputStream(new FileOutputStream(file));
			result.writeTo(gos);
		} catch (Exception e) {
			FileUtil.logError(e.getMessage());
		} finally {
			FileUtil.closeQuietly(gos);
		}
		// Returns the merged catalog even when writing it failed.
		return result;
	}

	public static void deleteBook(int bookId) {
		File cataFile = FileUtil.getCatalogFile(bookId);
		if (cataFile.exists()) {
			cataFile.delete();
		}
		File coverFile = FileUtil.getFile("Cache/Cover/", String.valueOf(bookId));
		if (coverFile.exists()) {
			coverFile.delete();
		}
		// getDirectory does not create the directory; only the files directly inside it are
		// deleted, and the directory itself remains.
		File dataDir = FileUtil.getDirectory("Critical/Data/" + bookId);
		if (dataDir.exists()) {
			for (String child : dataDir.list()) {
				new File(dataDir, child).delete();
			}
		}
	}

	public static com.sylevo.reader.proto.ChapterInfo loadBookData(int bookId, int pageNum) {
		File file = FileUtil.getCriticalDataFile(bookId, pageNum);
		if (file.exists()) {
			FileInputStream fis = null;
			GZIPInputStream gis = null;
			try {
				gis = new GZIPInputStream(fis = new FileInputStream(file));
				return com.sylevo.reader.proto.ChapterInfo.parseFrom(gis);
			} catch (IOException e) {
				FileUtil.logError(e.getMessage());
			} finally {
				FileUtil.closeQuietly(gis);
				FileUtil.closeQuietly(fis);
			}
		}
		return null;
	}

	/**
	 * Overwrites the stored data for that page.
	 */
	public static void saveBookData(int bookId, int pageNum, ChapterInfo data) {
		File file = FileUtil.getCriticalDataFile(bookId, pageNum);
		GZIPOutputStream gos = null;
		try {
			gos = new GZIPOutputStream(new FileOutputStream(file));
			data.writeTo(gos);
		} catch (IOException e) {
			FileUtil.logError(e.getMessage());
		} finally {
			FileUtil.closeQuietly(gos);
		}
	}

	public static SlideList loadSlideShowMeta() {
		File file = FileUtil.getFile("Cache/SlideShow/", "meta.dat");
		if (file.exists()) {
			FileInputStream fis = null;
			GZIPInputStream gis = null;
			try {
				gis = new GZIPInputStream(fis = new FileInputStream(file));
				return SlideList.parseFrom(gis);
			} catch (IOException e) {
				FileUtil.logError(e.getMessage());
			} finally {
				FileUtil.closeQuietly(gis);
				FileUtil.closeQuietly(fis);
			}
		}
		return null;
	}
}
