/*
 * A protobuf-lite message with a repeated message field 1 holding BookEntry chapters and an
 * optional int32 field 2 holding chapterCount, whose presence is bit 1 of bitField. parseFrom
 * reads a stream through BookListBuilder. isInitialized requires chapterCount and every chapter to
 * be initialized, and caches the result. getSerializedSize sums the chapters and the count once
 * and caches the total, which writeTo fills before writing.
 */
package com.sylevo.reader.proto;

import com.google.protobuf.CodedOutputStream;
import protolite.GeneratedMessageLite;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;

public final class BookList extends GeneratedMessageLite {

	private static final BookList DEFAULT_INSTANCE = new BookList('\0');
	/**
	 * Its elements are cast to BookEntry by getChapter and to GeneratedMessageLite when sized or
	 * written; the default instance uses an empty list.
	 */
	List chapters;
	int chapterCount;
	int bitField;
	private byte memoizedIsInitialized = -1;
	private int memoizedSerializedSize = -1;

	static {
		DEFAULT_INSTANCE.chapters = Collections.emptyList();
		DEFAULT_INSTANCE.chapterCount = 0;
	}

	BookList() { }

	// used only for the default instance
	private BookList(char noInit) {
		super((byte) 0);
	}

	public static BookList getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}

	public static BookList parseFrom(InputStream input)
			throws IOException {
		// The whole stream is merged into a new builder, and buildParsed then produces the
		// message.
		return ((BookListBuilder) new BookListBuilder().mergeFrom(input)).buildParsed();
	}

	public final BookEntry getChapter(int index) {
		// Follows List.get, so an index outside 0 to size minus 1 throws
		// IndexOutOfBoundsException.
		return (BookEntry) chapters.get(index);
	}

	@Override
	public final void writeTo(CodedOutputStream output) throws IOException {
		getSerializedSize();
		for (int i = 0; i < chapters.size(); i++) {
			// Each chapter becomes its own field-1 entry, in list order.
			writeMessage(output, 1, (GeneratedMessageLite) chapters.get(i));
		}
		if ((bitField & 1) == 1) {
			// Written only when bit 1 is set, so a count of 0 with the bit set is still sent.
			output.writeInt32(2, chapterCount);
		}
	}

	/**
	 * Returns the internal list itself, not a copy.
	 */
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

	public final boolean isInitialized() {
		byte state = memoizedIsInitialized;
		if (state != -1) {
			return state == 1;
		}
		// A missing chapterCount fails the check before any chapter is examined.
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
	public final int getSerializedSize() {
		int total;
		int cached = memoizedSerializedSize;
		if (cached != -1) {
			return cached;
		}
		int size = 0;
		for (int index = 0; index < chapters.size(); index++) {
			size += computeMessageSize(1, (GeneratedMessageLite) chapters.get(index));
		}
		if ((bitField & 1) == 1) {
			// computeInt32Size(2, 5) is 2: one tag byte and one varint byte. A negative count
			// takes 10 varint bytes.
			total = size + CodedOutputStream.computeInt32Size(2, chapterCount);
		} else {
			total = size;
		}
		memoizedSerializedSize = total;
		return total;
	}

}
