/*
 * Holds one chapter's reading state as six protobuf fields and writes them to the wire. presence
 * records which fields were set, one bit per field number starting at 0x1; isInitialized and
 * getSerializedSize read it and keep their first answers, and writeTo emits the same fields
 * getSerializedSize counted, in the same order. getPosition and getPositionBytes switch the one
 * string field between text and encoded form.
 */
package com.sylevo.reader.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Internal;
import protolite.GeneratedMessageLite;
import java.io.IOException;

public final class CatalogChapter extends GeneratedMessageLite
{
	private static final CatalogChapter defaultInstance;
	// Bit set of the fields that have been assigned.
	int presence;

	static
	{
		// Built with presence 0, so every has* is false, isInitialized returns false and the
		// serialized size is 0.
		defaultInstance = new CatalogChapter('\0');
		defaultInstance.chapterId = 0;
		defaultInstance.position = "";
		defaultInstance.finished = false;
		defaultInstance.pageOffset = 0;
		defaultInstance.fontSize = 0;
		defaultInstance.bookmarked = false;
	}

	CatalogChapter()
	{
		this((byte) 0);
	}

	private CatalogChapter(char c)
	{
		super((byte) 0);
	}

	private CatalogChapter(byte b)
	{
	}

	// Cached result of isInitialized(): -1 unknown, 0 false, 1 true.
	private byte initializedState = -1;
	/**
	 * -1 until getSerializedSize() runs; after that, the first computed size is returned on every call.
	 */
	private int cachedSize = -1;
	/**
	 * Field 1, bit 0x1; required by isInitialized together with position and finished.
	 */
	int chapterId;
	/**
	 * Holds a String or a ByteString. getPositionBytes always stores the bytes, while getPosition stores
	 * the string only when the check on the bytes passes.
	 */
	Object position;
	boolean finished;
	/**
	 * pageOffset, fontSize and bookmarked are optional: their absence never affects isInitialized.
	 */
	int pageOffset;
	int fontSize;
	boolean bookmarked;

	// Converts the stored string to bytes once and keeps the bytes.
	private ByteString getPositionBytes()
	{
		Object localObject = this.position;
		Object localObject1;
		if ((localObject instanceof String)) {
			localObject1 = ByteString.copyFromUtf8((String) localObject);
			this.position = localObject1;
			return (ByteString) localObject1;
		}
		return (ByteString) localObject;
	}

	public static CatalogChapter getDefaultInstance() {
		return defaultInstance;
	}

	public final boolean hasChapterId() {
		return (this.presence & 0x1) == 1;
	}

	public final int getChapterId() {
		return this.chapterId;
	}

	public final boolean hasPosition() {
		return (this.presence & 0x2) == 2;
	}

	// Decodes the stored bytes and keeps the string if the bytes are valid UTF-8.
	public final String getPosition() {
		Object localObject = this.position;
		if ((localObject instanceof String)) {
			return (String) localObject;
		}
		ByteString locale = (ByteString) localObject;
		String str = locale.toStringUtf8();
		if (Internal.isValidUtf8(locale))
			this.position = str;
		return str;
	}

	public final boolean hasFinished() {
		return (this.presence & 0x4) == 4;
	}

	public final boolean isFinished() {
		return this.finished;
	}

	public final boolean hasPageOffset() {
		return (this.presence & 0x8) == 8;
	}

	public final int getPageOffset() {
		return this.pageOffset;
	}

	public final boolean hasFontSize() {
		return (this.presence & 0x10) == 16;
	}

	public final int getFontSize() {
		return this.fontSize;
	}

	public final boolean hasBookmarked() {
		return (this.presence & 0x20) == 32;
	}

	public final boolean isBookmarked() {
		return this.bookmarked;
	}

	/**
	 * Only chapterId, position and finished, bits 0x1 to 0x4, are checked: presence 0x07 gives
	 * true, 0x05 fails on position. The first answer is cached and returned thereafter even if
	 * presence changes.
	 */
	public final boolean isInitialized() {
		boolean bool = false;
		byte b = this.initializedState;
		if (b != -1)
			bool = b == 1;
		else if (!hasChapterId())
			this.initializedState = 0;
		else if (!hasPosition())
			this.initializedState = 0;
		else if (!hasFinished())
			this.initializedState = 0;
		else {
			this.initializedState = 1;
			bool = true;
		}
		return bool;
	}

	@Override
	public final int getSerializedSize() {
		int size = this.cachedSize;
		// Example with chapterId 3, a 4-byte position and finished set: 2 + (1 + 1 + 4) + 2 = 10
		// bytes. The total, 0 included, is cached at the end of this block.
		if (size == -1) {
			size = 0;
			if ((this.presence & 0x1) == 1)
				size += CodedOutputStream.computeInt32Size(1, this.chapterId);
			if ((this.presence & 0x2) == 2)
				size += CodedOutputStream.computeBytesSize(2, getPositionBytes());
			if ((this.presence & 0x4) == 4)
				size += CodedOutputStream.computeBoolSize(3, this.finished);
			if ((this.presence & 0x8) == 8)
				size += CodedOutputStream.computeInt32Size(4, this.pageOffset);
			if ((this.presence & 0x10) == 16)
				size += CodedOutputStream.computeInt32Size(5, this.fontSize);
			if ((this.presence & 0x20) == 32)
				size += CodedOutputStream.computeBoolSize(6, this.bookmarked);
			this.cachedSize = size;
		}

		return size;
	}

	@Override
	public final void writeTo(CodedOutputStream parami)
			throws IOException {
		// Fills the size cache and stores position as a ByteString before writing; the returned
		// size is not used here.
		getSerializedSize();
		if ((this.presence & 0x1) == 1)
			parami.writeInt32(1, this.chapterId);
		// Position goes out as raw bytes, so text that failed the UTF-8 check in getPosition is
		// written back exactly as it was read.
		if ((this.presence & 0x2) == 2)
			parami.writeBytes(2, getPositionBytes());
		if ((this.presence & 0x4) == 4)
			parami.writeBool(3, this.finished);
		if ((this.presence & 0x8) == 8)
			parami.writeInt32(4, this.pageOffset);
		if ((this.presence & 0x10) == 16)
			parami.writeInt32(5, this.fontSize);
		if ((this.presence & 0x20) == 32)
			parami.writeBool(6, this.bookmarked);
	}

	public static ChapterBuilder newBuilder() {
		return new ChapterBuilder();
	}
}
