package com.sylevo.reader.model;

/**
 * One row of the bookmarks table, for one book (the book id is the _id column and stays with the
 * caller).
 */
public final class Bookmark {
	/** chapter_index: index of the chapter in the catalog. */
	public int chapterIndex;
	/** extract: the text visible on the page when the bookmark was added. */
	public String extract;
	/** char_offset: char offset of the page start within the chapter. */
	public int charOffset;
	/** percentage: percent of the book read, e.g. 22.5. */
	public float percentage;
	/** timestamp as "yyyy-MM-dd HH:mm:ss" local time. */
	public String timestamp;

	public Bookmark(int chapterIndex, String extract, int charOffset, float percentage,
			String timestamp) {
		this.chapterIndex = chapterIndex;
		this.extract = extract;
		this.charOffset = charOffset;
		this.percentage = percentage;
		this.timestamp = timestamp;
	}
}
