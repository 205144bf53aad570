/*
 * Holds one search result as a lite protobuf message with six optional fields, each marked present
 * by its bit in bitField. Text fields are stored as either a String or a ByteString, and the
 * accessors switch between the two forms on demand so reads and serialization avoid repeated
 * conversion. writeTo first calls getSerializedSize, which computes and memoizes the size and
 * leaves every present text field in byte form, then writes only the present fields in
 * field-number order. Instances are filled by BookBuilder through package-private fields and
 * should stay unchanged afterwards, since the memoized size is never recomputed.
 */
package com.sylevo.reader.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Internal;
import protolite.GeneratedMessageLite;
import java.io.IOException;

/**
 * One search hit, an item of ShelfPage; built by BookBuilder. Field n owns bit 1 << (n - 1):
 * index 1, title 2, url 3, wordCount 4, pageCount 5, summary 6. No field is required. getId,
 * getName, getAuthor and getCategory are the names the search list uses for fields 1, 2, 3 and 5.
 */
public final class Book extends GeneratedMessageLite {
  /**
   * Built with the char constructor, which calls the superclass's byte constructor; the static
   * block then gives it empty strings and zeros so its getters never return null.
   */
  private static final Book DEFAULT_INSTANCE = new Book('\0');
  /**
   * -1 means not yet computed; the first getSerializedSize stores the result and later calls
   * return it even if fields were changed in between.
   */
  private int memoizedSize = -1;
  int bitField;
  int index;
  /**
   * The string fields hold a String or a ByteString; the accessors replace it with the form they produced.
   */
  Object title;
  Object url;
  int wordCount;
  int pageCount;
  Object summary;

  static
  {
    DEFAULT_INSTANCE.index = 0;
    DEFAULT_INSTANCE.title = "";
    DEFAULT_INSTANCE.url = "";
    DEFAULT_INSTANCE.wordCount = 0;
    DEFAULT_INSTANCE.pageCount = 0;
    DEFAULT_INSTANCE.summary = "";
  }

  /**
   * Used by BookBuilder.build, which then assigns every field and the presence bits directly.
   */
  Book() {
    this((byte) 0);
  }

  private Book(byte ignored) {
  }

  private Book(char ignored) {
    super((byte) 0);
  }

  public static Book getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  public static BookBuilder newBuilder() {
    return new BookBuilder();
  }

  private static ByteString toBytes(Object value) {
    // A String is encoded as UTF-8; any other value is cast, so it must already be a ByteString.
    return value instanceof String ? ByteString.copyFromUtf8((String) value) : (ByteString) value;
  }

  private static String toText(Object value) {
    return value instanceof String ? (String) value : ((ByteString) value).toStringUtf8();
  }

  private ByteString getTitleBytes() {
    // Storing the encoded form back means getSerializedSize and writeTo encode the title only
    // once; a later getTitle decodes it again and may cache the String back.
    ByteString bytes = toBytes(this.title);
    this.title = bytes;
    return bytes;
  }

  private ByteString getUrlBytes() {
    ByteString bytes = toBytes(this.url);
    this.url = bytes;
    return bytes;
  }

  private ByteString getSummaryBytes() {
    ByteString bytes = toBytes(this.summary);
    this.summary = bytes;
    return bytes;
  }

  @Override
  public final void writeTo(CodedOutputStream output)
    throws IOException {
    getSerializedSize();
    // Each test masks one bit and compares it with that bit's own value, e.g. 0x10 against 16, so
    // a field whose bit is clear is skipped rather than written with its default.
    if ((0x1 & this.bitField) == 1)
      output.writeInt32(1, this.index);
    if ((0x2 & this.bitField) == 2)
      output.writeBytes(2, getTitleBytes());
    if ((0x4 & this.bitField) == 4)
      output.writeBytes(3, getUrlBytes());
    if ((0x8 & this.bitField) == 8)
      output.writeInt32(4, this.wordCount);
    if ((0x10 & this.bitField) == 16)
      output.writeInt32(5, this.pageCount);
    if ((0x20 & this.bitField) == 32)
      output.writeBytes(6, getSummaryBytes());
  }

  public final boolean hasIndex() {
    return (0x1 & this.bitField) == 1;
  }

  public final int getIndex() {
    return this.index;
  }

  /**
   * Field 1, the book id.
   */
  public final int getId() {
    return this.index;
  }

  public final boolean hasTitle() {
    return (0x2 & this.bitField) == 2;
  }

  // The decoded String is cached only when the bytes are valid UTF-8.
  public final String getTitle() {
    String text = toText(this.title);
    if (!(this.title instanceof String) && Internal.isValidUtf8((ByteString) this.title)) {
      this.title = text;
    }
    return text;
  }

  /**
   * Field 2, the book name.
   */
  public final String getName() {
    return getTitle();
  }

  public final boolean hasUrl() {
    return (0x4 & this.bitField) == 4;
  }

  public final String getUrl() {
    String text = toText(this.url);
    if (!(this.url instanceof String) && Internal.isValidUtf8((ByteString) this.url)) {
      this.url = text;
    }
    return text;
  }

  /**
   * Field 3, shown as the author.
   */
  public final String getAuthor() {
    return getUrl();
  }

  public final boolean hasWordCount() {
    return (0x8 & this.bitField) == 8;
  }

  public final int getWordCount() {
    return this.wordCount;
  }

  public final boolean hasPageCount() {
    return (0x10 & this.bitField) == 16;
  }

  public final int getPageCount() {
    return this.pageCount;
  }

  /**
   * Field 5, shown as the category id.
   */
  public final int getCategory() {
    return this.pageCount;
  }

  public final boolean hasSummary() {
    return (0x20 & this.bitField) == 32;
  }

  public final String getSummary() {
    String text = toText(this.summary);
    if (!(this.summary instanceof String) && Internal.isValidUtf8((ByteString) this.summary)) {
      this.summary = text;
    }
    return text;
  }

  /**
   * Every field is optional, so any parsed Book passes.
   */
  public final boolean isInitialized() {
    return true;
  }

  @Override
  public final int getSerializedSize() {
    int size = this.memoizedSize;
    if (size == -1) {
      // With index 5 and title "ab" present: 1 tag byte plus 1 varint byte gives 2 for field 1,
      // and 1 tag, 1 length and 2 data bytes give 4 for field 2, so the total is 6.
      size = 0;
      if ((0x1 & this.bitField) == 1)
        size += CodedOutputStream.computeInt32Size(1, this.index);
      if ((0x2 & this.bitField) == 2)
        size += CodedOutputStream.computeBytesSize(2, getTitleBytes());
      if ((0x4 & this.bitField) == 4)
        size += CodedOutputStream.computeBytesSize(3, getUrlBytes());
      if ((0x8 & this.bitField) == 8)
        size += CodedOutputStream.computeInt32Size(4, this.wordCount);
      if ((0x10 & this.bitField) == 16)
        size += CodedOutputStream.computeInt32Size(5, this.pageCount);
      if ((0x20 & this.bitField) == 32)
        size += CodedOutputStream.computeBytesSize(6, getSummaryBytes());
      this.memoizedSize = size;
    }
    return size;
  }
}
