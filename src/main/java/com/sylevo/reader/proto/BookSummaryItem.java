/*
 * Immutable protobuf message for one book summary: an int number (field 1), a title (field 2) and
 * an author (field 3), with bits 0x1, 0x2 and 0x4 recording which were set. isInitialized requires
 * number and title, and author is optional. The string fields are converted lazily between String
 * and ByteString, with the converted form cached in place. getSerializedSize memoizes the encoded
 * size, which writeTo computes before writing.
 */
package com.sylevo.reader.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Internal;
import protolite.GeneratedMessageLite;
import java.io.IOException;

public final class BookSummaryItem
  extends GeneratedMessageLite
{
  private static final BookSummaryItem DEFAULT_INSTANCE = new BookSummaryItem('\0');
  /**
   * -1 means not yet checked; 0 and 1 cache false and true.
   */
  private byte memoizedIsInitialized = -1;
  /**
   * -1 means not yet computed; once stored, the value is returned without recounting.
   */
  private int memoizedSerializedSize = -1;
  int number;
  /**
   * Holds either a String or a ByteString. The getters below replace one form with the other and cache the
   * result.
   */
  Object title;
  Object author;
  int bits;

  static {
    // The default instance has no bits set, so these values are what the getters return while
    // every has method is false.
    DEFAULT_INSTANCE.number = 0;
    DEFAULT_INSTANCE.title = "";
    DEFAULT_INSTANCE.author = "";
  }

  BookSummaryItem() {
    this((byte) 0);
  }

  private BookSummaryItem(byte marker) {}

  // Only used to create the default instance.
  private BookSummaryItem(char marker) {
    super((byte) 0);
  }

  public static BookSummaryItem getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  public static BookSummaryItemBuilder newBuilder() {
    return new BookSummaryItemBuilder();
  }

  private ByteString getTitleBytes() {
    Object obj = title;
    ByteString b;
    if ((obj instanceof String)) {
      b = ByteString.copyFromUtf8((String)obj);
      // Cache the encoded form so later getSerializedSize() and writeTo calls reuse it instead of encoding again.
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
  public final void writeTo(CodedOutputStream output) throws IOException
  {
    // Called first so the size is memoized and title and author are already cached as ByteStrings
    // before the writes below.
    getSerializedSize();
    if ((bits & 0x1) == 1) {
      // Written only when set, so an unset number is left out of the output rather than encoded as
      // 0.
      output.writeInt32(1, number);
    }
    if ((bits & 0x2) == 2) {
      output.writeBytes(2, getTitleBytes());
    }
    if ((bits & 0x4) == 4)
      output.writeBytes(3, getAuthorBytes());
  }

  public final boolean hasNumber()
  {
    return (bits & 0x1) == 1;
  }
  public final int getNumber() {
    return number;
  }

  public final boolean hasTitle()
  {
    return (bits & 0x2) == 2;
  }
  public final String getTitle() {
    Object obj = title;
    String str;
    if ((obj instanceof String)) {
      str = (String)obj;
    } else {
      ByteString bytes = (ByteString)obj;
      str = bytes.toStringUtf8();
      // Cache the String only when Internal.isValidUtf8 accepts the bytes; otherwise every call converts again.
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
  public final boolean isInitialized() {
    byte res = memoizedIsInitialized;
    boolean bool;
    if (res != -1) {
      bool = res == 1;
    } else if (!hasNumber()) {
      memoizedIsInitialized = 0;
      bool = false;
    } else if (!hasTitle()) {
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
    int size = memoizedSerializedSize;
    if (size != -1) {
      return size;
    }
    size = 0;
    if ((bits & 0x1) == 1) {
      // For example, number 5 costs 2 bytes: one for tag 8 and one varint byte. A negative int32
      // is sign-extended to a 10-byte varint.
      size += CodedOutputStream.computeInt32Size(1, number);
    }
    if ((bits & 0x2) == 2) {
      // A title "abc" adds 5 bytes: tag 18, length 3, and the three UTF-8 bytes.
      size += CodedOutputStream.computeBytesSize(2, getTitleBytes());
    }
    if ((bits & 0x4) == 4) {
      size += CodedOutputStream.computeBytesSize(3, getAuthorBytes());
    }
    memoizedSerializedSize = size;
    return size;
  }
}
