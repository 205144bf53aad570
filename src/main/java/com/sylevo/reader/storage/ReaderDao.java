/*
 * Reads and writes the reader's local SQLite data (settings, bookmarks, reading history and one
 * stored user) through the helper's database handles, building every SQL statement as text in a
 * buffer from TextUtils.obtainStringBuffer. Loads read columns by position, so they depend on the
 * column order set in ReaderDatabaseHelper.onCreate. Saves for single-row data run an UPDATE and
 * then an INSERT OR IGNORE, so the row is changed if it exists and created if it does not. Every
 * method catches all exceptions: loads then return null or leave the caller's list as filled so
 * far, and writes return false.
 */
package com.sylevo.reader.storage;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sylevo.reader.model.BookInfo;
import com.sylevo.reader.model.Bookmark;
import com.sylevo.reader.model.ReaderSettings;
import com.sylevo.reader.model.UserInfo;
import com.sylevo.reader.util.TextUtils;

import java.util.List;

/**
 * Data access object to access internal database
 *
 */
public final class ReaderDao {
	/**
	 * Source of the database handles; each method asks it for a readable or writable database on
	 * every call, and the first such call opens the file and runs onCreate if the database is new.
	 */
	private ReaderDatabaseHelper helper;
	
	/**
	 * Constructor
	 * @param helper instance of {@link ReaderDatabaseHelper}
	 */
	public ReaderDao(ReaderDatabaseHelper helper) {
		this.helper = helper;
	}
	
	/**
	 * Load reader settings from internal database
	 * @return instance of {@link ReaderSettings}
	 */
	public ReaderSettings loadSettings() {
		Cursor cursor = null;
		ReaderSettings settings = null;
		
	    try {
	    	// SELECT * returns the columns in table order: index 0 is _id, which is skipped, and
	    	// indexes 1 to 12 map in turn to the settings fields below.
	    	cursor = helper.getReadableDatabase().rawQuery(
	    			"SELECT * FROM global_settings", null);
    		// moveToFirst is false for an empty table, for example before saveSettings has ever
    		// run, so settings stays null; only the first row is read.
    		if (cursor.moveToFirst() && !cursor.isAfterLast()) {
    			settings = new ReaderSettings();
    			
    			settings.textSize = cursor.getFloat(1);
    			settings.colorSchemeIndex = cursor.getInt(2);
    			settings.lineSpacing = cursor.getInt(3);
    			settings.brightness = cursor.getFloat(4);
    			settings.autoScrollSpeed = cursor.getInt(5);
    			
    			// saveSettings stores flags as 1 or 0; any stored value other than 1 reads as
    			// false.
    			settings.nightMode = (cursor.getInt(6) == 1);
    			settings.askCharge = (cursor.getInt(7) == 1);
    			
    			settings.turningPageEffectType = cursor.getInt(8);
    			
    			settings.downloadCovers = (cursor.getInt(9) == 1);
    			settings.autoCheckNewVersion = (cursor.getInt(10) == 1);
    			
    			settings.autoScrollSpeedPixels = cursor.getInt(11);
    			settings.alwaysKeepBacklightOn = (cursor.getInt(12) == 1);
    		}
	    } catch (Exception e) {
	    } finally {
	    	if (cursor != null) {
	    		cursor.close();
	    	}
	    }
	    
	    // Null when there is no row or when the query or any column read threw.
	    return settings;
	}
	
	/**
	 * Load list of bookmarks from internal database
	 * @param bookId book ID
	 * @param bookmarks list of bookmarks
	 */
	public void loadBookmarks(int bookId, List<Bookmark> bookmarks) {
		Cursor cursor = null;
	    try {
	    	StringBuffer buf = TextUtils.obtainStringBuffer();
    		// In this table _id holds the book ID, the first part of the composite key, so this
    		// selects every bookmark of one book.
    		buf.append("SELECT chapter_index, extract, char_offset, percentage, timestamp FROM bookmarks WHERE _id=").append(bookId);
	    	// Newest first, by the creation time that the timestamp column gets from its default
	    	// on insert.
	    	buf.append(" ORDER BY timestamp DESC");
	    	cursor = helper.getReadableDatabase().rawQuery(buf.toString(), null);

	    	// Rows are appended to the caller's list without clearing it; if a read fails midway,
	    	// the rows added so far stay in the list.
	    	if (cursor.moveToFirst()) {
	    		while (!cursor.isAfterLast()) {
    			    // Constructor arguments follow the SELECT order: chapter_index, extract,
    			    // char_offset, percentage, timestamp.
    			    bookmarks.add(new Bookmark(cursor.getInt(0), cursor.getString(1), cursor.getInt(2)
						    , cursor.getFloat(3), cursor.getString(4)));
		        	cursor.moveToNext();
		        }
	    	}
	    } catch (Exception e) {
	    } finally {
	    	if (cursor != null) {
	    		cursor.close();
	    	}
	    }
	}
	
	/**
	 * Load reading history from internal database
	 * @param readingHistory list of entries of reading history
	 */
	public void loadReadingHistory(List<BookInfo> readingHistory) {
		Cursor cursor = null;
	    try {
	    	// Most recently read first; last_read_time is filled by the column default on insert
	    	// and set to the current local time on each update in saveReadingHistory.
	    	cursor = helper.getReadableDatabase().rawQuery(
	    			"SELECT * FROM reading_history ORDER BY last_read_time DESC", null);

	    	if (cursor.moveToFirst()) {
	    		while (!cursor.isAfterLast()) {
	    			// Columns 0 to 9 go to the constructor in table order, from _id through
	    			// last_read_time, with is_continued turned into a boolean by comparing it with
	    			// 1.
	    			readingHistory.add(new BookInfo(
	    					cursor.getInt(0),
	    					cursor.getString(1),
	    					cursor.getString(2),
	    					cursor.getInt(3) == 1,
	    					cursor.getInt(4), cursor.getInt(5),
	    					cursor.getString(6), cursor.getInt(7),
	    					cursor.getString(8),
		    				cursor.getString(9)));
		        	cursor.moveToNext();
		        }
	    	}
	    } catch (Exception e) {
	    } finally {
	    	if (cursor != null) {
	    		cursor.close();
	    	}
	    }
	}
	
	/**
	 * Delete reading history data from internal database
	 * @param bookId book ID
	 * @return true if deleted successfully, false otherwise
	 */
	public boolean deleteReadingHistory(int bookId) {
		boolean success = true;
	    try {
	    	// execSQL reports no row count, so true means only that no exception was thrown,
	    	// including when no row had this ID; the book's bookmarks live in another table and
	    	// are kept.
	    	helper.getWritableDatabase().execSQL(
	    			TextUtils.obtainStringBuffer().append("DELETE FROM reading_history WHERE _id=").append(bookId).toString());
	    } catch (Exception e) {
	    	success = false;
	    }
	    
	    return success;
	}
	
	/**
	 * Delete bookmark entry from internal database
	 * @param bookId book ID
	 * @param chapterIndex chapter index
	 * @param charOffset char offset within the chapter
	 * @return true if deleted successfully, false otherwise
	 */
	public boolean deleteBookmark(int bookId, int chapterIndex, int charOffset) {
		boolean success = true;
	    try {
	    	StringBuffer buf = TextUtils.obtainStringBuffer();
	    	// Matching all three columns of the bookmarks primary key removes at most one row.
	    	buf.append("DELETE FROM bookmarks WHERE _id=")
	    			.append(bookId)
	    			.append(" AND chapter_index=")
	    			.append(chapterIndex)
	    			.append(" AND char_offset=")
	    			.append(charOffset);
	    	helper.getWritableDatabase().execSQL(buf.toString());
	    } catch (Exception e) {
	    	success = false;
	    }
	    
	    return success;
	}

	/**
	 * Insert bookmark entry into internal database
	 * @param bookId book ID
	 * @param chapterIndex chapter index
	 * @param extract chars near bookmark position
	 * @param charOffset char offset within the chapter
	 * @param percentage read percentage
	 * @return true if inserted successfully, false otherwise
	 */
	public boolean insertBookmark(int bookId, int chapterIndex, String extract, int charOffset, float percentage) {
		boolean success = true;
	    try {
	    	final SQLiteDatabase db = helper.getWritableDatabase();
	    	final StringBuffer buf = TextUtils.obtainStringBuffer();
	    	
	    	buf.setLength(0);
	    	// timestamp is left out so its column default records the local creation time.
	    	// Example: bookId 7, chapter 3, offset 120 and percentage 0.25 give VALUES (7,3,
	    	// '<escaped extract>', 120,0.25).
	    	buf.append("INSERT INTO bookmarks (_id, chapter_index, extract, char_offset, percentage) VALUES (")
	    	   .append(bookId)
	    	   .append(',')
	    	   .append(chapterIndex)
	    	   .append(", '")
	    	   .append(TextUtils.escapeQuotes(extract))
	    	   .append("', ")
	    	   .append(charOffset)
	    	   .append(',')
	    	   .append(percentage)
	    	   .append(')');
	    	// A second bookmark at the same book, chapter and offset breaks the primary key;
	    	// execSQL then throws and the method returns false.
	    	db.execSQL(buf.toString());
	    } catch (Exception e) {
	    	success = false;
	    }
	    
	    return success;
	}
	
	/**
	 * Save reader settings to internal database
	 * @param settings instance of {@link ReaderSettings}
	 * @return true if saved successfully, false otherwise
	 */
	public boolean saveSettings(ReaderSettings settings) {
		boolean success = true;
		
	    try {
	    	final SQLiteDatabase db = helper.getWritableDatabase();
	    	final StringBuffer buf = TextUtils.obtainStringBuffer();
	    	
	    	// No WHERE clause, so every row is updated, and the INSERT below only ever adds row 1.
	    	// Booleans are written as 1 or 0 to match how loadSettings reads them.
	    	buf.append("UPDATE global_settings SET")
	    	   .append(" text_size=").append(settings.textSize)
	    	   .append(", color_scheme_index=").append(settings.colorSchemeIndex)
	    	   .append(", line_spacing=").append(settings.lineSpacing)
	    	   .append(", brightness=").append(settings.brightness)
	    	   .append(", auto_scroll_speed=").append(settings.autoScrollSpeed)
	    	   .append(", night_mode=").append(settings.nightMode ? 1 : 0)
	    	   .append(", ask_charge=").append(settings.askCharge ? 1 : 0)
	    	   .append(", turning_page_effect_type=").append(settings.turningPageEffectType)
	    	   .append(", download_covers=").append(settings.downloadCovers ? 1 : 0)
	    	   .append(", auto_check_new_version=").append(settings.autoCheckNewVersion ? 1 : 0)
	    	   .append(", auto_scroll_speed_pixels=").append(settings.autoScrollSpeedPixels)
	    	   .append(", always_keep_backlight_on=").append(settings.alwaysKeepBacklightOn ? 1 : 0);
	    	db.execSQL(buf.toString());
	    	
	    	// The buffer still holds the UPDATE text and must be emptied before the INSERT is
	    	// built.
	    	buf.setLength(0);
	    	// Fixed _id 1: on the first save the UPDATE changes no row and this insert creates it;
	    	// on later saves row 1 exists, the key conflicts and the insert is ignored.
	    	buf.append("INSERT OR IGNORE INTO global_settings (_id, text_size, color_scheme_index, line_spacing, ")
		       .append("brightness, auto_scroll_speed, night_mode, ask_charge, turning_page_effect_type, ")
		       .append("download_covers, auto_check_new_version, auto_scroll_speed_pixels, always_keep_backlight_on")
		       .append(") VALUES (")
	    	   .append("1, ")
	    	   .append(settings.textSize)
	    	   .append(',')
	    	   .append(settings.colorSchemeIndex)
	    	   .append(',')
	    	   .append(settings.lineSpacing)
	    	   .append(',')
	    	   .append(settings.brightness)
	    	   .append(',')
	    	   .append(settings.autoScrollSpeed)
	    	   .append(',')
	    	   .append(settings.nightMode ? 1 : 0)
	    	   .append(',')
	    	   .append(settings.askCharge ? 1 : 0)
	    	   .append(',')
	    	   .append(settings.turningPageEffectType)
	    	   .append(',')
	    	   .append(settings.downloadCovers ? 1 : 0)
	    	   .append(',')
	    	   .append(settings.autoCheckNewVersion ? 1 : 0)
	    	   .append(',')
	    	   .append(settings.autoScrollSpeedPixels)
	    	   .append(',')
	    	   .append(settings.alwaysKeepBacklightOn ? 1 : 0)
	    	   .append(')');
	    	db.execSQL(buf.toString());
	    } catch (Exception e) {
	    	success = false;
	    }
	    
	    return success;
	}
	
	/**
	 * Save user info to internal database
	 * @param userInfo instance of {@link UserInfo}
	 * @return true if saved successfully, false otherwise
	 */
	public boolean saveUser(UserInfo userInfo) {
		boolean success = true;
		
	    try {
	    	final SQLiteDatabase db = helper.getWritableDatabase();
	    	final StringBuffer buf = TextUtils.obtainStringBuffer();
	    	
	    	// The nickname is stored in the userid column and the token in the password column;
	    	// both pass through TextUtils.escapeQuotes because they sit inside single-quoted
	    	// literals.
	    	buf.append("UPDATE sylevo_user SET userid='")
	    	   .append(TextUtils.escapeQuotes(userInfo.nickname))
	    	   .append("', password='")
	    	   .append(TextUtils.escapeQuotes(userInfo.token))
	    	   .append('\'');
	    	db.execSQL(buf.toString());
	    	
	    	buf.setLength(0);
	    	// Same update-then-insert pattern as saveSettings, keyed on row 1, the row loadUser
	    	// reads.
	    	buf.append("INSERT OR IGNORE INTO sylevo_user (_id, userid, password) VALUES (1, '")
	    	   .append(TextUtils.escapeQuotes(userInfo.nickname))
	    	   .append("', '")
	    	   .append(TextUtils.escapeQuotes(userInfo.token))
	    	   .append("')");
	    	db.execSQL(buf.toString());
	    } catch (Exception e) {
	    	success = false;
	    }
	    
	    return success;
	}
	
	/**
	 * Save reading history to internal database
	 * @param readingHistoryEntry instance of {@link BookInfo}
	 * @return true if saved successfully, false otherwise
	 */
	public boolean saveReadingHistory(BookInfo readingHistoryEntry) {
		boolean success = true;
		
	    try {
	    	final SQLiteDatabase db = helper.getWritableDatabase();
	    	final StringBuffer buf = TextUtils.obtainStringBuffer();
	    	
	    	// Refreshes the progress fields and stamps last_read_time with the current local time;
	    	// book_name and author are not touched here, so they keep the values from the first
	    	// insert.
	    	buf.append("UPDATE reading_history SET ")
	    	   .append("last_chapter_index=").append(readingHistoryEntry.lastChapterIndex)
	    	   .append(", is_continued=").append(readingHistoryEntry.isContinued ? 1 : 0)
	    	   .append(", reading_progress=").append(readingHistoryEntry.readingProgress)
	    	   .append(", last_chapter_title='").append(TextUtils.escapeQuotes(readingHistoryEntry.lastChapterTitle))
	    	   .append('\'')
	    	   .append(", cover_image_url='").append(TextUtils.escapeQuotes(readingHistoryEntry.coverImageUrl))
	    	   .append('\'')
	    	   .append(", last_chapter_char_offset=").append(readingHistoryEntry.lastChapterCharOffset)
	    	   .append(", last_read_time=datetime('now','localtime') WHERE _id=")
	    	   .append(readingHistoryEntry.bookId);
	    	db.execSQL(buf.toString());
	    	
	    	buf.setLength(0);
	    	// Runs after the update: for a new book the update matched nothing and this creates
	    	// the row, with last_read_time from its default; for a known book the _id conflicts
	    	// and nothing happens. The quoted numeric values are stored as numbers through
	    	// SQLite's integer affinity on the int columns.
	    	buf.append("INSERT OR IGNORE INTO reading_history (" +
	    			"_id, book_name, author, is_continued, reading_progress, last_chapter_index, ")
		       .append("last_chapter_title, last_chapter_char_offset, cover_image_url")
		       .append(") VALUES (")
	    	   .append(readingHistoryEntry.bookId)
	    	   .append(",'")
	    	   .append(TextUtils.escapeQuotes(readingHistoryEntry.bookName))
	    	   .append("', '")
	    	   .append(TextUtils.escapeQuotes(readingHistoryEntry.author))
	    	   .append("', '")
	    	   .append(readingHistoryEntry.isContinued ? 1 : 0)
	    	   .append("', '")
	    	   .append(readingHistoryEntry.readingProgress)
	    	   .append("', '")
	    	   .append(readingHistoryEntry.lastChapterIndex)
	    	   .append("', '")
	    	   .append(TextUtils.escapeQuotes(readingHistoryEntry.lastChapterTitle))
	    	   .append("', ")
	    	   .append(readingHistoryEntry.lastChapterCharOffset)
	    	   .append(", '").append(TextUtils.escapeQuotes(readingHistoryEntry.coverImageUrl))
	    	   .append("')");
	    	db.execSQL(buf.toString());
	    } catch (Exception e) {
	    	success = false;
	    }
	    
	    return success;
	}
	
	/**
	 * Load user info from internal database
	 * @return instance of {@link UserInfo}
	 */
	public UserInfo loadUser() {
		Cursor cursor = null;
		UserInfo userInfo = null;
		
	    try {
	    	// Reads only row 1, the row saveUser writes; the columns go to UserInfo in the order
	    	// userid, password.
	    	cursor = helper.getReadableDatabase().rawQuery(
	    			"SELECT userid, password FROM sylevo_user WHERE _id=1", null);
    		if (cursor.moveToFirst() && !cursor.isAfterLast()) {
    			userInfo = new UserInfo(cursor.getString(0),
    					cursor.getString(1));
    		}
	    } catch (Exception e) {
	    } finally {
	    	if (cursor != null) {
	    		cursor.close();
	    	}
	    }
	    
	    // Null when no user has been saved or the read failed.
	    return userInfo;
	}

	/**
	 * Load a single reading history entry from internal database
	 * @param bookId book ID
	 * @return instance of {@link BookInfo}, or null if not found
	 */
	public BookInfo loadReadingHistoryEntry(int bookId) {
		Cursor cursor = null;
		BookInfo readingHistoryEntry = null;

		try {
			// Same column layout and mapping as loadReadingHistory, limited to the row with this
			// book ID.
			cursor = helper.getReadableDatabase().rawQuery(
					"SELECT * FROM reading_history WHERE _id=" + bookId, null);
			if (cursor.moveToFirst() && !cursor.isAfterLast()) {
				readingHistoryEntry = new BookInfo(
						cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getInt(3) == 1
						, cursor.getInt(4), cursor.getInt(5),cursor.getString(6), cursor.getInt(7)
						,cursor.getString(8), cursor.getString(9));
			}
		} catch (Exception e) {
			// Any failure, including a bad column read, yields null, the same result as a missing
			// row.
			readingHistoryEntry = null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return readingHistoryEntry;
	}
}
