package com.sylevo.reader.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Internal;
import protolite.GeneratedMessageLite;
import java.io.IOException;

/**
 * One home slide, an item of SlideList; built by SlideBuilder. Field 1 id (int32, the book id,
 * bit 0x1), field 2 large image URL (bit 0x2), field 3 small image URL (bit 0x4). No field is
 * required.
 */
public final class Slide extends GeneratedMessageLite {
  private static final Slide DEFAULT_INSTANCE = new Slide('\0');
  private int memoizedSize = -1;
  int bits;
  int id;
  /**
   * The URLs hold a String or a ByteString; the accessors replace it with the form they produced.
   */
  Object largeImageUrl;
  Object smallImageUrl;

  static
  {
    DEFAULT_INSTANCE.id = 0;
    DEFAULT_INSTANCE.largeImageUrl = "";
    DEFAULT_INSTANCE.smallImageUrl = "";
  }

  Slide() {
    this((byte) 0);
  }

  private Slide(byte ignored) {
  }

  private Slide(char ignored) {
    super((byte) 0);
  }

  public static Slide getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  public static SlideBuilder newBuilder() {
    return new SlideBuilder();
  }

  private static ByteString toBytes(Object value) {
    return value instanceof String ? ByteString.copyFromUtf8((String) value) : (ByteString) value;
  }

  private static String toText(Object value) {
    return value instanceof String ? (String) value : ((ByteString) value).toStringUtf8();
  }

  private ByteString getLargeImageUrlBytes() {
    ByteString bytes = toBytes(this.largeImageUrl);
    this.largeImageUrl = bytes;
    return bytes;
  }

  private ByteString getSmallImageUrlBytes() {
    ByteString bytes = toBytes(this.smallImageUrl);
    this.smallImageUrl = bytes;
    return bytes;
  }

  @Override
  public final void writeTo(CodedOutputStream output)
    throws IOException {
    getSerializedSize();
    if ((0x1 & this.bits) == 1)
      output.writeInt32(1, this.id);
    if ((0x2 & this.bits) == 2)
      output.writeBytes(2, getLargeImageUrlBytes());
    if ((0x4 & this.bits) == 4)
      output.writeBytes(3, getSmallImageUrlBytes());
  }

  public final boolean hasId() {
    return (0x1 & this.bits) == 1;
  }

  /**
   * The slide's image is cached as "&lt;id&gt;.img".
   */
  public final int getId() {
    return this.id;
  }

  /**
   * The same value as getId: the book the slide opens.
   */
  public final int getBookId() {
    return this.id;
  }

  public final boolean hasLargeImageUrl() {
    return (0x2 & this.bits) == 2;
  }

  // The decoded String is cached only when the bytes are valid UTF-8.
  public final String getLargeImageUrl() {
    String text = toText(this.largeImageUrl);
    if (!(this.largeImageUrl instanceof String) && Internal.isValidUtf8((ByteString) this.largeImageUrl)) {
      this.largeImageUrl = text;
    }
    return text;
  }

  public final boolean hasSmallImageUrl() {
    return (0x4 & this.bits) == 4;
  }

  public final String getSmallImageUrl() {
    String text = toText(this.smallImageUrl);
    if (!(this.smallImageUrl instanceof String) && Internal.isValidUtf8((ByteString) this.smallImageUrl)) {
      this.smallImageUrl = text;
    }
    return text;
  }

  /**
   * Every field is optional, so any parsed Slide passes.
   */
  public final boolean isInitialized() {
    return true;
  }

  @Override
  public final int getSerializedSize() {
    int size = this.memoizedSize;
    if (size == -1) {
      size = 0;
      if ((0x1 & this.bits) == 1)
        size += CodedOutputStream.computeInt32Size(1, this.id);
      if ((0x2 & this.bits) == 2)
        size += CodedOutputStream.computeBytesSize(2, getLargeImageUrlBytes());
      if ((0x4 & this.bits) == 4)
        size += CodedOutputStream.computeBytesSize(3, getSmallImageUrlBytes());
      this.memoizedSize = size;
    }
    return size;
  }
}
