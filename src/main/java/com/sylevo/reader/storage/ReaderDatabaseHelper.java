/*
 * Defines the local SQLite schema at version 1 with four tables: bookmarks keyed by book ID,
 * chapter index and character offset; reading history and global settings, each keyed by _id; and
 * the stored user. SQLiteOpenHelper runs onCreate when the database file is first opened.
 * ReaderDao reads columns by position, so the column order here has to stay in step with its
 * queries.
 */
package com.sylevo.reader.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Helper class to create internal database
 *
 */
public final class ReaderDatabaseHelper extends SQLiteOpenHelper {
	/**
	 * Constructor
	 * @param context context
	 */
	public ReaderDatabaseHelper(Context context) {
		// Database file name, default cursor factory (null) and schema version 1; SQLiteOpenHelper
		// compares this version with the stored one to decide whether onUpgrade runs.
		super(context, "chineseall.db", null, 1);
	}

	/**
	 * Timestamp columns default to the local time, so inserts that omit them are stamped; IF NOT
	 * EXISTS stops a repeated run from failing on tables that already exist.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Create the bookmarks table.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + "bookmarks ("
				+ "_id int, "
				+ "chapter_index int, "
				+ "char_offset int, "
				+ "extract text, "
				+ "percentage real, "
				+ "timestamp DATETIME DEFAULT (datetime('now','localtime')), "
				+ "primary key "
				+ "(_id, chapter_index, char_offset))");

		// Create the reading_history table.
		db.execSQL("CREATE TABLE IF NOT EXISTS "
				+ "reading_history ("
				+ "_id int, "
				+ "book_name text, "
				+ "author text, "
				+ "is_continued int, "
				+ "reading_progress int, "
				+ "last_chapter_index int, "
				+ "last_chapter_title text, "
				+ "last_chapter_char_offset int, "
				+ "cover_image_url text, "
				+ "last_read_time DATETIME DEFAULT (datetime('now','localtime')), "
				+ "primary key "
				+ "(_id))");

		// Create the global_settings table.
		db.execSQL("CREATE TABLE IF NOT EXISTS "
				+ "global_settings ("
				+ "_id int, "
				+ "text_size real, "
				+ "color_scheme_index int, "
				+ "line_spacing int, "
				+ " brightness real, "
				+ "auto_scroll_speed float, "
				+ "night_mode int, "
				+ "ask_charge int, "
				+ "turning_page_effect_type int, "
				+ "download_covers int, "
				+ "auto_check_new_version int, "
				+ "auto_scroll_speed_pixels float DEFAULT 1, "
				+ "always_keep_backlight_on int, "
				+ "primary key "
				+ "(_id))");

		// Create the sylevo_user table.
		db.execSQL("CREATE TABLE IF NOT EXISTS "
				+ "sylevo_user ("
				+ "_id int, "
				+ "userid text, "
				+ "password text, "
				+ "primary key "
				+ "(_id))");
	}

	/**
	 * Empty body, so raising the version would leave existing tables and data as they are.
	 */
	@Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // not implements database update
    }
}
