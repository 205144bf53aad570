package com.sylevo.reader.storage;

import android.os.Environment;
import android.util.Log;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

public final class FileUtil {

	/**
	 * Returns the catalog file in the "SylevoReader/Cache/Catalog/" directory.
	 */
	public static File getCatalogFile(int bookId) {
		File file = resolveDir("Cache/Catalog/", true);
		return new File(file, String.valueOf(bookId));
	}

	/**
	 * Returns the book data file in the "SylevoReader/Critical/Data/&lt;bookId&gt;" directory.
	 */
	public static File getCriticalDataFile(int bookId, int pageNum) {
		// Each book gets its own directory, with one file per page number.
		File file = resolveDir("Critical/Data/" + bookId, true);
		return new File(file, String.valueOf(pageNum));
	}

	/**
	 * Returns the custom directory without creating it.
	 */
	public static File getDirectory(String dirPath) {
		return resolveDir(dirPath, false);
	}

	/**
	 * Returns the file in the custom directory, creating the directory if needed.
	 * 
	 * @param path
	 *            which is a standard base path
	 */
	public static File getFile(String path, String name) {
		File file = resolveDir(path, true);
		return new File(file, name);
	}

	/**
	 * Returns the given path under the "SylevoReader" directory, optionally creating it.
	 */
	private static File resolveDir(String path, boolean createDir) {
		// Every path is rooted at "SylevoReader/" on external storage, with path appended as given.
		File file = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + "/SylevoReader/" + path);
		if (createDir && !file.exists()) {
			// Creates missing parent directories too, and leaves an existing directory as is.
			file.mkdirs();
		}
		return file;
	}

	public static void closeQuietly(Closeable closeable) {
		// Accepts null and swallows close failures, so it can run in finally blocks without hiding
		// an earlier exception.
		try {
			if (closeable != null) {
				closeable.close();
			}
		} catch (IOException e) {
			// nop
		}
	}

	public static void logError(String errMsg) {
		Log.e("FileUtil", "@@ ERROR: " + errMsg);
	}
}
