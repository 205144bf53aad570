/*
 * A protobuf-lite message with three string fields: title as field 1, author as 2 and description
 * as 3. Each field's presence is tracked by one bit in bitField. A value is held as either a
 * String or a UTF-8 ByteString and converted lazily in whichever direction is asked for. writeTo
 * first calls getSerializedSize, which encodes the set fields and caches the size.
 * checkInitialized caches whether all three fields are present. The default instance holds empty
 * strings with no bits set.
 */
package com.sylevo.reader.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Internal;
import protolite.GeneratedMessageLite;
import java.io.IOException;

public final class BookComment extends GeneratedMessageLite {

	private static final BookComment DEFAULT_INSTANCE = new BookComment('\0');
	/**
	 * Bit 1 marks title, bit 2 author and bit 4 description; a value of 5 means title and
	 * description are present.
	 */
	int bitField;
	/**
	 * Holds a String or a ByteString: the byte getters store the encoded form, and getTitle stores
	 * the decoded form back.
	 */
	Object title;
	Object author;
	Object description;
	/**
	 * -1 means not yet checked, 0 means a field is missing, and 1 means all three are present.
	 */
	private byte memoizedIsInitialized = -1;
	/**
	 * Filled by getSerializedSize() on its first call; fields changed after that are not reflected in the cached
	 * size.
	 */
	private int memoizedSerializedSize = -1;

	static {
		DEFAULT_INSTANCE.title = "";
		DEFAULT_INSTANCE.author = "";
		DEFAULT_INSTANCE.description = "";
	}

	BookComment() { }

	// used only for the default instance
	private BookComment(char noInit) {
		super((byte) 0);
	}

	public static BookComment getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}

	public static BookCommentBuilder newBuilder() {
		return new BookCommentBuilder();
	}

	private ByteString getTitleBytes() {
		Object obj = title;
		if (obj instanceof String) {
			// The encoded bytes replace the String, so sizing and writing reuse one encoding
			// instead of converting twice.
			ByteString encodeUtf8 = ByteString.copyFromUtf8((String) obj);
			title = encodeUtf8;
			return encodeUtf8;
		}
		return (ByteString) obj;
	}

	private ByteString getAuthorBytes() {
		Object obj = author;
		if (obj instanceof String) {
			ByteString encodeUtf8 = ByteString.copyFromUtf8((String) obj);
			author = encodeUtf8;
			return encodeUtf8;
		}
		return (ByteString) obj;
	}

	private ByteString getDescriptionBytes() {
		Object obj = description;
		if (obj instanceof String) {
			ByteString encodeUtf8 = ByteString.copyFromUtf8((String) obj);
			description = encodeUtf8;
			return encodeUtf8;
		}
		return (ByteString) obj;
	}

	@Override
	public final void writeTo(CodedOutputStream output) throws IOException {
		// Fills the size cache and turns every set field into a ByteString before any byte is
		// written.
		getSerializedSize();
		if ((bitField & 1) == 1) {
			// Fields are written in number order, and a field whose bit is clear is skipped even
			// if it holds text.
			output.writeBytes(1, getTitleBytes());
		}
		if ((bitField & 2) == 2) {
			output.writeBytes(2, getAuthorBytes());
		}
		if ((bitField & 4) == 4) {
			output.writeBytes(3, getDescriptionBytes());
		}
	}

	public final boolean hasTitle() {
		return (bitField & 1) == 1;
	}

	public final String getTitle() {
		Object obj = title;
		if (obj instanceof String) {
			return (String) obj;
		}
		// The decoded String is kept only when Internal.isValidUtf8 accepts the bytes; otherwise every call
		// decodes again.
		ByteString bytes = (ByteString) obj;
		String value = bytes.toStringUtf8();
		if (Internal.isValidUtf8(bytes)) {
			title = value;
		}
		return value;
	}

	public final boolean hasAuthor() {
		return (bitField & 2) == 2;
	}

	public final String getAuthor() {
		Object obj = author;
		if (obj instanceof String) {
			return (String) obj;
		}
		ByteString bytes = (ByteString) obj;
		String value = bytes.toStringUtf8();
		if (Internal.isValidUtf8(bytes)) {
			author = value;
		}
		return value;
	}

	public final boolean hasDescription() {
		return (bitField & 4) == 4;
	}

	public final String getDescription() {
		Object obj = description;
		if (obj instanceof String) {
			return (String) obj;
		}
		ByteString bytes = (ByteString) obj;
		String value = bytes.toStringUtf8();
		if (Internal.isValidUtf8(bytes)) {
			description = value;
		}
		return value;
	}

	/**
	 * The answer is cached on the first call. A message with a title and author but no description
	 * returns false and keeps returning false.
	 */
	public final boolean checkInitialized() {
		byte state = memoizedIsInitialized;
		if (state != -1) {
			return state == 1;
		}
		if (!hasTitle()) {
			memoizedIsInitialized = 0;
			return false;
		} else if (!hasAuthor()) {
			memoizedIsInitialized = 0;
			return false;
		} else if (!hasDescription()) {
			memoizedIsInitialized = 0;
			return false;
		} else {
			memoizedIsInitialized = 1;
			return true;
		}
	}

	@Override
	public final int getSerializedSize() {
		int total;
		int cached = memoizedSerializedSize;
		if (cached != -1) {
			return cached;
		}
		int size = 0;
		if ((bitField & 1) == 1) {
			// computeBytesSize counts the tag, the length varint and the bytes: a title of "abc"
			// adds 1 + 1 + 3 = 5.
			size = 0 + CodedOutputStream.computeBytesSize(1, getTitleBytes());
		}
		if ((bitField & 2) == 2) {
			size += CodedOutputStream.computeBytesSize(2, getAuthorBytes());
		}
		if ((bitField & 4) == 4) {
			total = size + CodedOutputStream.computeBytesSize(3, getDescriptionBytes());
		} else {
			total = size;
		}
		memoizedSerializedSize = total;
		return total;
	}

}
