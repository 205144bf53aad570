/*
 * Holds one book entry as a lite protobuf message with five fields, where each field counts as
 * present only when its bit in bits is set. BookEntryBuilder.build fills the fields and the bits.
 * getSerializedSize and writeTo both walk the fields in order 1 to 5 and skip any field whose bit
 * is clear. writeTo calls getSerializedSize first, which encodes title and author as UTF-8 bytes
 * and caches the total size. After that first call, changes to the fields are not reflected in the
 * cached size.
 */
package com.sylevo.reader.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Internal;
import protolite.GeneratedMessageLite;
import java.io.IOException;

/**
 * All five fields are required. Bits 0x1 to 0x10 follow field numbers 1 to 5.
 */
public final class BookEntry extends GeneratedMessageLite {

  /**
   * Built through the char constructor, and its bits are never set, so every has method returns
   * false on it and isInitialized returns false.
   */
  private static final BookEntry DEFAULT_INSTANCE = new BookEntry('\0');
  private byte memoizedIsInitialized = -1;
  private int memoizedSerializedSize = -1;
  /**
   * Presence mask for fields 1 to 5; build keeps only the low five bits by masking with 0x1F.
   */
  int bits;
  int chapterIndex;
  /**
   * title and author each hold a String or a ByteString, and each getter caches the form it produces.
   */
  Object title;
  Object author;
  boolean finished;
  int pageIndex;

  static {
    DEFAULT_INSTANCE.chapterIndex = 0;
    DEFAULT_INSTANCE.title = "";
    DEFAULT_INSTANCE.author = "";
    DEFAULT_INSTANCE.finished = false;
    DEFAULT_INSTANCE.pageIndex = 0;
  }

  BookEntry() {
    this((byte) 0);
  }

  private BookEntry(byte marker) {}

  // Only used to create the default instance.
  private BookEntry(char marker) {
    super((byte) 0);
  }

  public static BookEntry getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  public static BookEntryBuilder newBuilder() {
    return new BookEntryBuilder();
  }

  /**
   * Encodes a String title once and stores the ByteString back into title, so the size pass and
   * the write pass encode the same bytes only once.
   */
  private ByteString getTitleBytes() {
    Object obj = title;
    ByteString b;
    if ((obj instanceof String)) {
      b = ByteString.copyFromUtf8((String)obj);
      title = b;
    } else {
      b = (ByteString)obj;
    }
    return b;
  }
  private ByteString getAuthorBytes() {
    Object obj = author;
    ByteString b;
    if ((obj instanceof String)) {
      b = ByteString.copyFromUtf8((String)obj);
      author = b;
    } else {
      b = (ByteString)obj;
    }
    return b;
  }
  @Override
  public final void writeTo(CodedOutputStream output) throws IOException {
    // Fills memoizedSerializedSize before any field is written.
    getSerializedSize();
    if ((bits & 0x1) == 1) {
      output.writeInt32(1, chapterIndex);
    }
    if ((bits & 0x2) == 2) {
      output.writeBytes(2, getTitleBytes());
    }
    if ((bits & 0x4) == 4) {
      output.writeBytes(3, getAuthorBytes());
    }
    if ((bits & 0x8) == 8) {
      output.writeBool(4, finished);
    }
    // Each test compares against the bit's own value rather than 1, for example 0x10 against 16.
    if ((bits & 0x10) == 16)
      output.writeInt32(5, pageIndex);
  }

  public final boolean hasChapterIndex()
  {
    return (bits & 0x1) == 1;
  }
  /**
   * Returns the stored value even when hasChapterIndex is false.
   */
  public final int getChapterIndex() {
    return chapterIndex;
  }

  public final boolean hasTitle()
  {
    return (bits & 0x2) == 2;
  }
  /**
   * Returns a cached String directly; otherwise it decodes the bytes that getTitleBytes or parsing
   * left in the field.
   */
  public final String getTitle() {
    Object obj = title;
    String str;
    if ((obj instanceof String)) {
      str = (String)obj;
    } else {
      ByteString bytes = (ByteString)obj;
      str = bytes.toStringUtf8();
      // Cache the String only when Internal.isValidUtf8 accepts the bytes; otherwise each call converts again.
      if (Internal.isValidUtf8(bytes)) {
        title = str;
      }
    }
    return str;
  }

  public final boolean hasAuthor()
  {
    return (bits & 0x4) == 4;
  }
  public final String getAuthor() {
    Object obj = author;
    String str;
    if ((obj instanceof String)) {
      str = (String)obj;
    } else {
      ByteString bytes = (ByteString)obj;
      str = bytes.toStringUtf8();
      if (Internal.isValidUtf8(bytes)) {
        author = str;
      }
    }
    return str;
  }

  public final boolean hasFinished()
  {
    return (bits & 0x8) == 8;
  }
  public final boolean isFinished() {
    return finished;
  }

  public final boolean hasPageIndex()
  {
    return (bits & 0x10) == 16;
  }
  public final int getPageIndex() {
    return pageIndex;
  }

  /**
   * Fails on the first missing field in field order. The result is cached in
   * memoizedIsInitialized: -1 unchecked, 0 false, 1 true.
   */
  public final boolean isInitialized() {
    byte res = memoizedIsInitialized;
    boolean bool;
    if (res != -1) {
      bool = res == 1;
    } else if (!hasChapterIndex()) {
      memoizedIsInitialized = 0;
      bool = false;
    } else if (!hasTitle()) {
      memoizedIsInitialized = 0;
      bool = false;
    } else if (!hasAuthor()) {
      memoizedIsInitialized = 0;
      bool = false;
    } else if (!hasFinished()) {
      memoizedIsInitialized = 0;
      bool = false;
    } else if (!hasPageIndex()) {
      memoizedIsInitialized = 0;
      bool = false;
    } else {
      memoizedIsInitialized = 1;
      bool = true;
    }
    return bool;
  }

  @Override
  public final int getSerializedSize() {
    // -1 means not computed. The cache is never reset, so fields must stay fixed once it is
    // filled.
    int size = memoizedSerializedSize;
    if (size != -1) {
      return size;
    }
    size = 0;
    // For example, chapterIndex 3 adds 2 bytes, one for tag 8 and one for the varint, and a title
    // "ab" later adds 1 + 1 + 2 = 4.
    if ((bits & 0x1) == 1) {
      size += CodedOutputStream.computeInt32Size(1, chapterIndex);
    }
    if ((bits & 0x2) == 2) {
      // Calling getTitleBytes here leaves title holding a ByteString, which writeTo then reuses.
      size += CodedOutputStream.computeBytesSize(2, getTitleBytes());
    }
    if ((bits & 0x4) == 4) {
      size += CodedOutputStream.computeBytesSize(3, getAuthorBytes());
    }
    if ((bits & 0x8) == 8) {
      size += CodedOutputStream.computeBoolSize(4, finished);
    }
    if ((bits & 0x10) == 16) {
      size += CodedOutputStream.computeInt32Size(5, pageIndex);
    }
    memoizedSerializedSize = size;
    return size;
  }
}
