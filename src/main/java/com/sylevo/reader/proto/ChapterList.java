package com.sylevo.reader.proto;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;

public final class ChapterList extends com.a.a.m {

	private static final ChapterList DEFAULT_INSTANCE = new ChapterList('\0');
	List chapters;
	int chapterCount;
	int bitField;
	private byte memoizedIsInitialized = -1;
	private int memoizedSerializedSize = -1;

	static {
		DEFAULT_INSTANCE.chapters = Collections.emptyList();
		DEFAULT_INSTANCE.chapterCount = 0;
	}

	ChapterList() { }

	// used only for the default instance
	private ChapterList(char noInit) {
		super((byte) 0);
	}

	public static ChapterList getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}

	public static ChapterList parseFrom(InputStream input)
			throws IOException {
		return ((BookListBuilder) new BookListBuilder().a(input)).buildParsed();
	}

	/**
	 * Throws IndexOutOfBoundsException for an index outside 0 to getChaptersCount()-1.
	 */
	public final Progress getChapter(int index) {
		return (Progress) chapters.get(index);
	}

	@Override
	public final void a(com.a.a.i output) throws IOException {
		k();
		// Each chapter is written as its own field 1 entry, followed by chapterCount as field 2
		// when its bit is set.
		for (int i = 0; i < chapters.size(); i++) {
			output.a(1, (com.a.a.c) chapters.get(i));
		}
		if ((bitField & 1) == 1) {
			output.a(2, chapterCount);
		}
	}

	public final List getChaptersList() {
		return chapters;
	}

	public final int getChaptersCount() {
		return chapters.size();
	}

	public final boolean hasChapterCount() {
		return (bitField & 1) == 1;
	}

	public final int getChapterCount() {
		return chapterCount;
	}

	/**
	 * Requires chapterCount to be set and every chapter to be initialized; an empty list passes.
	 * The result is cached.
	 */
	public final boolean isInitialized() {
		byte state = memoizedIsInitialized;
		if (state != -1) {
			return state == 1;
		}
		if (!hasChapterCount()) {
			memoizedIsInitialized = 0;
			return false;
		}
		for (int i = 0; i < getChaptersCount(); i++) {
			if (!getChapter(i).isInitialized()) {
				memoizedIsInitialized = 0;
				return false;
			}
		}
		memoizedIsInitialized = 1;
		return true;
	}

	@Override
	public final int k() {
		int total;
		int cached = memoizedSerializedSize;
		// The size is cached on the first call; chapters changed afterwards are not counted.
		if (cached != -1) {
			return cached;
		}
		int size = 0;
		for (int index = 0; index < chapters.size(); index++) {
			size += com.a.a.i.b(1, (com.a.a.c) chapters.get(index));
		}
		if ((bitField & 1) == 1) {
			total = size + com.a.a.i.b(2, chapterCount);
		} else {
			total = size;
		}
		memoizedSerializedSize = total;
		return total;
	}

}
