package com.sylevo.reader.model;

/**
 * One row of the reading_history table: where the reader left a book. Each field has the name of
 * its column (book_name is bookName, and so on; _id is bookId).
 */
public final class BookInfo {
	/** _id */
	public int bookId;
	/** book_name */
	public String bookName;
	/** author */
	public String author;
	/** is_continued: the book is still being serialized (连载中). */
	public boolean isContinued;
	/** reading_progress: whole percent of the book read. */
	public int readingProgress;
	/** last_chapter_index: index of the chapter in the catalog. */
	public int lastChapterIndex;
	/** last_chapter_title */
	public String lastChapterTitle;
	/** last_chapter_char_offset: char offset of the page start within that chapter. */
	public int lastChapterCharOffset;
	/** cover_image_url */
	public String coverImageUrl;
	/** last_read_time as "yyyy-MM-dd HH:mm:ss" local time; null for a row not yet saved. */
	public String lastReadTime;

	public BookInfo(int bookId, String bookName, String author, boolean isContinued,
			int readingProgress, int lastChapterIndex, String lastChapterTitle,
			int lastChapterCharOffset, String coverImageUrl, String lastReadTime) {
		this.bookId = bookId;
		this.bookName = bookName;
		this.author = author;
		this.isContinued = isContinued;
		this.readingProgress = readingProgress;
		this.lastChapterIndex = lastChapterIndex;
		this.lastChapterTitle = lastChapterTitle;
		this.lastChapterCharOffset = lastChapterCharOffset;
		this.coverImageUrl = coverImageUrl;
		this.lastReadTime = lastReadTime;
	}
}
