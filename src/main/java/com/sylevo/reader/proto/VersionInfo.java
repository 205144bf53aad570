package com.sylevo.reader.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Internal;
import protolite.GeneratedMessageLite;
import java.io.IOException;
import java.io.InputStream;

/**
 * Answer of get_apk_version_info (sent without gzip). Bits 0x1 to 0x8 mark pageIndex, title,
 * author and source, fields 1 to 4, as present. pageIndex is the version code, and
 * getUpdateMessage reads field 2. No field is required.
 */
public final class VersionInfo extends GeneratedMessageLite {
  private static final VersionInfo DEFAULT_INSTANCE = new VersionInfo('\0');
  private int memoizedSize = -1;
  int bits;
  int pageIndex;
  /**
   * Each string field holds a String or a ByteString; the accessors replace it with the form they produced.
   */
  Object title;
  Object author;
  Object source;

  static
  {
    DEFAULT_INSTANCE.pageIndex = 0;
    DEFAULT_INSTANCE.title = "";
    DEFAULT_INSTANCE.author = "";
    DEFAULT_INSTANCE.source = "";
  }

  VersionInfo() {
    this((byte) 0);
  }

  private VersionInfo(byte ignored) {
  }

  private VersionInfo(char ignored) {
    super((byte) 0);
  }

  public static VersionInfo getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  public static VersionInfo parseFrom(InputStream stream)
    throws IOException {
    return ((VersionInfoBuilder) new VersionInfoBuilder().mergeFrom(stream)).buildParsed();
  }

  private static ByteString toBytes(Object value) {
    return value instanceof String ? ByteString.copyFromUtf8((String) value) : (ByteString) value;
  }

  private static String toText(Object value) {
    return value instanceof String ? (String) value : ((ByteString) value).toStringUtf8();
  }

  private ByteString getTitleBytes() {
    ByteString bytes = toBytes(this.title);
    this.title = bytes;
    return bytes;
  }

  private ByteString getAuthorBytes() {
    ByteString bytes = toBytes(this.author);
    this.author = bytes;
    return bytes;
  }

  private ByteString getSourceBytes() {
    ByteString bytes = toBytes(this.source);
    this.source = bytes;
    return bytes;
  }

  @Override
  public final void writeTo(CodedOutputStream output)
    throws IOException {
    getSerializedSize();
    if ((0x1 & this.bits) == 1)
      output.writeInt32(1, this.pageIndex);
    if ((0x2 & this.bits) == 2)
      output.writeBytes(2, getTitleBytes());
    if ((0x4 & this.bits) == 4)
      output.writeBytes(3, getAuthorBytes());
    if ((0x8 & this.bits) == 8)
      output.writeBytes(4, getSourceBytes());
  }

  public final boolean hasPageIndex() {
    return (0x1 & this.bits) == 1;
  }

  public final int getPageIndex() {
    return this.pageIndex;
  }

  /**
   * Field 1. An update is offered when it is greater than the installed versionCode.
   */
  public final int getVersionCode() {
    return this.pageIndex;
  }

  public final boolean hasTitle() {
    return (0x2 & this.bits) == 2;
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
   * Field 2, shown in the update dialog.
   */
  public final String getUpdateMessage() {
    return getTitle();
  }

  public final boolean hasAuthor() {
    return (0x4 & this.bits) == 4;
  }

  public final String getAuthor() {
    String text = toText(this.author);
    if (!(this.author instanceof String) && Internal.isValidUtf8((ByteString) this.author)) {
      this.author = text;
    }
    return text;
  }

  public final boolean hasSource() {
    return (0x8 & this.bits) == 8;
  }

  public final String getSource() {
    String text = toText(this.source);
    if (!(this.source instanceof String) && Internal.isValidUtf8((ByteString) this.source)) {
      this.source = text;
    }
    return text;
  }

  /**
   * Every field is optional, so any parsed VersionInfo passes.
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
        size += CodedOutputStream.computeInt32Size(1, this.pageIndex);
      if ((0x2 & this.bits) == 2)
        size += CodedOutputStream.computeBytesSize(2, getTitleBytes());
      if ((0x4 & this.bits) == 4)
        size += CodedOutputStream.computeBytesSize(3, getAuthorBytes());
      if ((0x8 & this.bits) == 8)
        size += CodedOutputStream.computeBytesSize(4, getSourceBytes());
      this.memoizedSize = size;
    }
    return size;
  }
}
