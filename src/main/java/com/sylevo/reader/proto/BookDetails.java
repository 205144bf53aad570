/*
 * Holds a parsed book record with seventeen single-valued fields and a repeated chapter list, and
 * turns it back into protobuf wire bytes. Each single field has a bit in presence; has* reads that
 * bit, get* returns the stored value whether or not the bit is set, and getSerializedSize and
 * writeTo emit only fields whose bit is on, in ascending field order, followed by every chapter.
 * String fields shift between String and ByteString as the getters and byte helpers run.
 * isInitialized and getSerializedSize keep their first result, so field values are expected to
 * stay fixed once either has been called.
 */
package com.sylevo.reader.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Internal;
import protolite.GeneratedMessageLite;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;

public final class BookDetails extends GeneratedMessageLite
{
	private static final BookDetails defaultInstance;
	// Bit set of the fields that have been assigned.
	int presence;

	static
	{
		// The shared empty message: presence stays 0, so every has* returns false and
		// isInitialized is false, while getters still return 0, false or an empty string, and the
		// empty chapters list makes the size and write loops run zero times.
		defaultInstance = new BookDetails('\0');
		defaultInstance.bookId = 0;
		defaultInstance.name = "";
		defaultInstance.pageCount = 0;
		defaultInstance.author = "";
		defaultInstance.year = 0;
		defaultInstance.rating = 0;
		defaultInstance.status = 0;
		defaultInstance.category = 0;
		defaultInstance.free = false;
		defaultInstance.cover = "";
		defaultInstance.summary = "";
		defaultInstance.lastChapter = 0;
		defaultInstance.isbn = "";
		defaultInstance.url = "";
		defaultInstance.enabled = false;
		defaultInstance.score = 0;
		defaultInstance.wordCount = 0;
		defaultInstance.chapters = Collections.emptyList();
	}

	BookDetails()
	{
		this((byte) 0);
	}

	private BookDetails(char c)
	{
		super((byte) 0);
	}

	private BookDetails(byte b)
	{
	}

	// Cached result of isInitialized(): -1 unknown, 0 false, 1 true.
	private byte initializedState = -1;
	/**
	 * -1 means not yet computed; getSerializedSize() fills it on its first call and returns that value from then
	 * on.
	 */
	private int cachedSize = -1;
	/**
	 * Field 1, bit 0x1. A scalar whose bit is clear is skipped on write even if its value is
	 * nonzero, so a value stored without its bit never reaches the wire.
	 */
	int bookId;
	/**
	 * The string fields hold either a String or a ByteString. The getters below swap between the two and
	 * keep the form they last produced.
	 */
	Object name;
	int pageCount;
	Object author;
	int year;
	int rating;
	int status;
	int category;
	boolean free;
	Object cover;
	Object summary;
	int lastChapter;
	Object isbn;
	Object url;
	boolean enabled;
	int score;
	int wordCount;
	/**
	 * Field 18, repeated, with no presence bit. isInitialized casts each element to
	 * BookSummaryItem and the size and write paths cast to GeneratedMessageLite; all three iterate
	 * it, so it must be non-null.
	 */
	List chapters;

	// Converts the stored string to bytes once and keeps the bytes.
	private ByteString getNameBytes()
	{
		Object localObject = this.name;
		Object localObject1;
		if ((localObject instanceof String)) {
			localObject1 = ByteString.copyFromUtf8((String) localObject);
			// After this the field holds a ByteString, so a later getName decodes again and may
			// store a String back; for valid UTF-8 both forms stand for the same text.
			this.name = localObject1;
			return (ByteString) localObject1;
		}
		return (ByteString) localObject;
	}

	/**
	 * Same caching as getNameBytes for author; getSerializedSize and writeTo both call it, so
	 * encoding runs once across the pair unless getAuthor turns the field back into a String in
	 * between.
	 */
	private ByteString getAuthorBytes() {
		Object localObject = this.author;
		Object localObject1;
		if ((localObject instanceof String)) {
			localObject1 = ByteString.copyFromUtf8((String) localObject);
			this.author = localObject1;
			return (ByteString) localObject1;
		}
		return (ByteString) localObject;
	}

	private ByteString getCoverBytes() {
		Object localObject = this.cover;
		Object localObject1;
		if ((localObject instanceof String)) {
			localObject1 = ByteString.copyFromUtf8((String) localObject);
			this.cover = localObject1;
			return (ByteString) localObject1;
		}
		return (ByteString) localObject;
	}

	private ByteString getSummaryBytes() {
		Object localObject = this.summary;
		Object localObject1;
		if ((localObject instanceof String)) {
			localObject1 = ByteString.copyFromUtf8((String) localObject);
			this.summary = localObject1;
			return (ByteString) localObject1;
		}
		return (ByteString) localObject;
	}

	private ByteString getIsbnBytes() {
		Object localObject = this.isbn;
		Object localObject1;
		if ((localObject instanceof String)) {
			localObject1 = ByteString.copyFromUtf8((String) localObject);
			this.isbn = localObject1;
			return (ByteString) localObject1;
		}
		return (ByteString) localObject;
	}

	private ByteString getUrlBytes() {
		Object localObject = this.url;
		Object localObject1;
		if ((localObject instanceof String)) {
			localObject1 = ByteString.copyFromUtf8((String) localObject);
			this.url = localObject1;
			return (ByteString) localObject1;
		}
		return (ByteString) localObject;
	}

	public static BookDetails getDefaultInstance() {
		return defaultInstance;
	}

	/**
	 * Field n maps to presence bit 1 << (n - 1): wordCount is field 17 and tests 0x10000 = 65536.
	 * Each has* compares the masked value to the mask itself, so only that single bit matters.
	 */
	public final boolean hasBookId() {
		return (this.presence & 0x1) == 1;
	}

	/**
	 * Returns the stored int even when hasBookId is false; on the default instance that is 0.
	 */
	public final int getBookId() {
		return this.bookId;
	}

	public final boolean hasName() {
		return (this.presence & 0x2) == 2;
	}

	// Decodes the stored bytes and keeps the string if the bytes are valid UTF-8.
	public final String getName() {
		Object localObject = this.name;
		if ((localObject instanceof String)) {
			return (String) localObject;
		}
		ByteString locale = (ByteString) localObject;
		String str = locale.toStringUtf8();
		// Invalid bytes stay stored as the ByteString, so every call decodes again and returns
		// text with replacement characters for bad sequences, while getNameBytes still yields the
		// original bytes.
		if (Internal.isValidUtf8(locale))
			this.name = str;
		return str;
	}

	public final boolean hasPageCount() {
		return (this.presence & 0x4) == 4;
	}

	public final int getPageCount() {
		return this.pageCount;
	}

	public final boolean hasAuthor() {
		return (this.presence & 0x8) == 8;
	}

	public final String getAuthor() {
		Object localObject = this.author;
		if ((localObject instanceof String)) {
			return (String) localObject;
		}
		ByteString locale = (ByteString) localObject;
		String str = locale.toStringUtf8();
		if (Internal.isValidUtf8(locale))
			this.author = str;
		return str;
	}

	public final boolean hasYear() {
		return (this.presence & 0x10) == 16;
	}

	public final int getYear() {
		return this.year;
	}

	public final boolean hasRating() {
		return (this.presence & 0x20) == 32;
	}

	public final int getRating() {
		return this.rating;
	}

	public final boolean hasStatus() {
		return (this.presence & 0x40) == 64;
	}

	public final int getStatus() {
		return this.status;
	}

	public final boolean hasCategory() {
		return (this.presence & 0x80) == 128;
	}

	public final int getCategory() {
		return this.category;
	}

	public final boolean hasFree() {
		return (this.presence & 0x100) == 256;
	}

	/**
	 * free and enabled are the only boolean fields; each costs two bytes when present, one for the
	 * tag and one for the value.
	 */
	public final boolean isFree() {
		return this.free;
	}

	public final boolean hasCover() {
		return (this.presence & 0x200) == 512;
	}

	public final String getCover() {
		Object localObject = this.cover;
		if ((localObject instanceof String)) {
			return (String) localObject;
		}
		ByteString locale = (ByteString) localObject;
		String str = locale.toStringUtf8();
		if (Internal.isValidUtf8(locale))
			this.cover = str;
		return str;
	}

	public final boolean hasSummary() {
		return (this.presence & 0x400) == 1024;
	}

	public final String getSummary() {
		Object localObject = this.summary;
		if ((localObject instanceof String)) {
			return (String) localObject;
		}
		ByteString locale = (ByteString) localObject;
		String str = locale.toStringUtf8();
		if (Internal.isValidUtf8(locale))
			this.summary = str;
		return str;
	}

	public final boolean hasLastChapter() {
		return (this.presence & 0x800) == 2048;
	}

	public final int getLastChapter() {
		return this.lastChapter;
	}

	public final boolean hasIsbn() {
		return (this.presence & 0x1000) == 4096;
	}

	public final String getIsbn() {
		Object localObject = this.isbn;
		if ((localObject instanceof String)) {
			return (String) localObject;
		}
		ByteString locale = (ByteString) localObject;
		String str = locale.toStringUtf8();
		if (Internal.isValidUtf8(locale))
			this.isbn = str;
		return str;
	}

	public final boolean hasUrl() {
		return (this.presence & 0x2000) == 8192;
	}

	public final String getUrl() {
		Object localObject = this.url;
		if ((localObject instanceof String)) {
			return (String) localObject;
		}
		ByteString locale = (ByteString) localObject;
		String str = locale.toStringUtf8();
		if (Internal.isValidUtf8(locale))
			this.url = str;
		return str;
	}

	public final boolean hasEnabled() {
		return (this.presence & 0x4000) == 16384;
	}

	public final boolean isEnabled() {
		return this.enabled;
	}

	public final boolean hasScore() {
		return (this.presence & 0x8000) == 32768;
	}

	public final int getScore() {
		return this.score;
	}

	public final boolean hasWordCount() {
		return (this.presence & 0x10000) == 65536;
	}

	public final int getWordCount() {
		return this.wordCount;
	}

	public static BookDetails parseFrom(InputStream paramInputStream)
			throws IOException {
		// Reads the whole stream into a fresh BookDetailsBuilder and returns the message made from
		// it.
		return ((BookDetailsBuilder) new BookDetailsBuilder().mergeFrom(
				paramInputStream)).buildParsed();
	}

	/**
	 * Required fields are bookId through free, bits 0x1 to 0x100; cover onward may be absent.
	 * Example: presence 0x1FF with no chapters gives true, while 0x1FE fails on bookId and caches
	 * 0. Checking stops at the first missing field or uninitialized chapter.
	 */
	public final boolean isInitialized() {
		boolean bool = false;
		byte b1 = this.initializedState;
		// A cached 0 or 1 skips all checks, so the answer reflects presence and chapters as they
		// stood at the first call.
		if (b1 != -1)
			bool = b1 == 1;
		else if (!hasBookId())
			this.initializedState = 0;
		else if (!hasName())
			this.initializedState = 0;
		else if (!hasPageCount())
			this.initializedState = 0;
		else if (!hasAuthor())
			this.initializedState = 0;
		else if (!hasYear())
			this.initializedState = 0;
		else if (!hasRating())
			this.initializedState = 0;
		else if (!hasStatus())
			this.initializedState = 0;
		else if (!hasCategory())
			this.initializedState = 0;
		else if (!hasFree())
			this.initializedState = 0;
		else {
			int i = 0;
			while (true) {
				// Reaching the end of the list, including an empty one, is the only path that
				// caches 1.
				if (i >= this.chapters.size()) {
					this.initializedState = 1;
					bool = true;
					break;
				}
				BookSummaryItem localBookInfo3 = (BookSummaryItem) this.chapters
						.get(i);
				if (!localBookInfo3.isInitialized()) {
					this.initializedState = 0;
					break;
				}
				i++;
			}
		}
		return bool;
	}

	@Override
	public final int getSerializedSize() {
		// Sums every present field plus each chapter. This must cover the same fields as writeTo, or
		// the cached size will not match what is written.
		int k = this.cachedSize;
		// Only -1 triggers the sum; a size that is truly 0, as on the default instance, is stored
		// as 0 and not recomputed.
		if (k == -1) {
			k = 0;
			// computeInt32Size counts the tag plus the value's varint: bookId 150 needs 1 + 2 = 3
			// bytes, and any negative value takes 10 bytes for the value alone.
			if ((this.presence & 0x1) == 1)
				k += CodedOutputStream.computeInt32Size(1, this.bookId);
			// Length-delimited fields add tag, length varint and payload: a 5-byte UTF-8 name
			// gives 1 + 1 + 5 = 7. Measuring through getNameBytes also leaves the field stored as
			// a ByteString for writeTo.
			if ((this.presence & 0x2) == 2)
				k += CodedOutputStream.computeBytesSize(2, getNameBytes());
			if ((this.presence & 0x4) == 4)
				k += CodedOutputStream.computeInt32Size(3, this.pageCount);
			if ((this.presence & 0x8) == 8)
				k += CodedOutputStream.computeBytesSize(4, getAuthorBytes());
			if ((this.presence & 0x10) == 16)
				k += CodedOutputStream.computeInt32Size(5, this.year);
			if ((this.presence & 0x20) == 32)
				k += CodedOutputStream.computeInt32Size(6, this.rating);
			if ((this.presence & 0x40) == 64)
				k += CodedOutputStream.computeInt32Size(7, this.status);
			if ((this.presence & 0x80) == 128)
				k += CodedOutputStream.computeInt32Size(8, this.category);
			if ((this.presence & 0x100) == 256)
				k += CodedOutputStream.computeBoolSize(9, this.free);
			if ((this.presence & 0x200) == 512)
				k += CodedOutputStream.computeBytesSize(10, getCoverBytes());
			if ((this.presence & 0x400) == 1024)
				k += CodedOutputStream.computeBytesSize(11, getSummaryBytes());
			if ((this.presence & 0x800) == 2048)
				k += CodedOutputStream.computeInt32Size(12, this.lastChapter);
			if ((this.presence & 0x1000) == 4096)
				k += CodedOutputStream.computeBytesSize(13, getIsbnBytes());
			if ((this.presence & 0x2000) == 8192)
				k += CodedOutputStream.computeBytesSize(14, getUrlBytes());
			if ((this.presence & 0x4000) == 16384)
				k += CodedOutputStream.computeBoolSize(15, this.enabled);
			// Fields 16 and 17 have tags 128 and 136, which need two varint bytes, so a score of 5
			// costs 2 + 1 = 3 bytes.
			if ((this.presence & 0x8000) == 32768)
				k += CodedOutputStream.computeInt32Size(16, this.score);
			if ((this.presence & 0x10000) == 65536)
				k += CodedOutputStream.computeInt32Size(17, this.wordCount);
			// Each chapter adds a field 18 entry whose tag, 146, takes two varint bytes before the
			// length and payload. cachedSize is stored only once the loop passes the last chapter.
			for (int m = 0;; m++) {
				if (m >= this.chapters.size()) {
					this.cachedSize = k;
					break;
				}
				k += computeMessageSize(18, (GeneratedMessageLite) this.chapters.get(m));
			}
		}

		return k;
	}

	@Override
	public final void writeTo(CodedOutputStream parami)
			throws IOException {
		// Runs the size pass first so the cache is filled and present string fields are already
		// ByteStrings before any byte is written; the returned size itself is not used here.
		getSerializedSize();
		// Fields go out in ascending number, 1 through 17, each only when its bit is set.
		if ((this.presence & 0x1) == 1)
			parami.writeInt32(1, this.bookId);
		if ((this.presence & 0x2) == 2)
			parami.writeBytes(2, getNameBytes());
		if ((this.presence & 0x4) == 4)
			parami.writeInt32(3, this.pageCount);
		if ((this.presence & 0x8) == 8)
			parami.writeBytes(4, getAuthorBytes());
		if ((this.presence & 0x10) == 16)
			parami.writeInt32(5, this.year);
		if ((this.presence & 0x20) == 32)
			parami.writeInt32(6, this.rating);
		if ((this.presence & 0x40) == 64)
			parami.writeInt32(7, this.status);
		if ((this.presence & 0x80) == 128)
			parami.writeInt32(8, this.category);
		if ((this.presence & 0x100) == 256)
			parami.writeBool(9, this.free);
		if ((this.presence & 0x200) == 512)
			parami.writeBytes(10, getCoverBytes());
		if ((this.presence & 0x400) == 1024)
			parami.writeBytes(11, getSummaryBytes());
		if ((this.presence & 0x800) == 2048)
			parami.writeInt32(12, this.lastChapter);
		if ((this.presence & 0x1000) == 4096)
			parami.writeBytes(13, getIsbnBytes());
		if ((this.presence & 0x2000) == 8192)
			parami.writeBytes(14, getUrlBytes());
		if ((this.presence & 0x4000) == 16384)
			parami.writeBool(15, this.enabled);
		if ((this.presence & 0x8000) == 32768)
			parami.writeInt32(16, this.score);
		if ((this.presence & 0x10000) == 65536)
			parami.writeInt32(17, this.wordCount);
		// Chapters follow all other fields, one field 18 entry per element in list order, so an
		// empty list writes nothing.
		for (int i = 0; i < this.chapters.size(); i++) {
			GeneratedMessageLite localc = (GeneratedMessageLite) this.chapters.get(i);
			writeMessage(parami, 18, localc);
		}
	}
}
