/*
 * Holds one chapter record with name, description, level and a flag, each marked present by its
 * own bit (0x1, 0x2, 0x4, 0x8 for fields 1 to 4). Strings switch lazily between String and
 * ByteString: the byte getters encode and keep the bytes for writing, and the text getters decode
 * and keep the text. getSerializedSize and isInitialized cache their results, and writeTo calls
 * getSerializedSize first so the size exists before any bytes are written.
 */
package com.sylevo.reader.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Internal;
import protolite.GeneratedMessageLite;
import java.io.IOException;
import java.io.InputStream;

public final class ChapterInfo extends GeneratedMessageLite {
  /**
   * The static block below fills its values, but its bits stay 0, so every has method returns
   * false for it and isInitialized is false.
   */
  private static final ChapterInfo DEFAULT_INSTANCE = new ChapterInfo('\0');
  int bits;
  /**
   * Holds either a String or a ByteString. The accessors below replace it with the form they
   * produced.
   */
  Object name;
  Object description;
  int level;
  boolean enabled;
  private byte memoizedInitialized = -1;
  private int memoizedSize = -1;

  static
  {
    DEFAULT_INSTANCE.name = "";
    DEFAULT_INSTANCE.description = "";
    DEFAULT_INSTANCE.level = 0;
    DEFAULT_INSTANCE.enabled = false;
  }

  ChapterInfo() {
    this((byte) 0);
  }

  private ChapterInfo(byte ignored) {
  }

  private ChapterInfo(char ignored) {
    super((byte) 0);
  }

  public static ChapterInfo getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  public static ChapterInfo parseFrom(InputStream stream)
    throws IOException {
    return ((ChapterInfoBuilder) new ChapterInfoBuilder().mergeFrom(stream)).buildParsed();
  }

  /**
   * Replacing a String with its UTF-8 ByteString spares later writes and size computations from
   * encoding again.
   */
  private ByteString getNameBytes() {
    Object value = this.name;
    ByteString bytes;
    if (value instanceof String) {
      bytes = ByteString.copyFromUtf8((String) value);
      this.name = bytes;
    } else {
      bytes = (ByteString) value;
    }
    return bytes;
  }

  private ByteString getDescriptionBytes() {
    Object value = this.description;
    ByteString bytes;
    if (value instanceof String) {
      bytes = ByteString.copyFromUtf8((String) value);
      this.description = bytes;
    } else {
      bytes = (ByteString) value;
    }
    return bytes;
  }

  @Override
  public final void writeTo(CodedOutputStream output)
    throws IOException {
    // Computing the size first also leaves name and description in ByteString form before they are
    // written.
    getSerializedSize();
    if ((0x1 & this.bits) == 1)
      output.writeBytes(1, getNameBytes());
    if ((0x2 & this.bits) == 2)
      output.writeBytes(2, getDescriptionBytes());
    if ((0x4 & this.bits) == 4)
      output.writeInt32(3, this.level);
    if ((0x8 & this.bits) == 8)
      output.writeBool(4, this.enabled);
  }

  public final boolean hasName() {
    return (0x1 & this.bits) == 1;
  }

  public final String getName() {
    Object value = this.name;
    String text;
    if (value instanceof String) {
      text = (String) value;
    } else {
      ByteString bytes = (ByteString) value;
      text = bytes.toStringUtf8();
      // Caches the String only when Internal.isValidUtf8 accepts the bytes; otherwise each call converts
      // again.
      if (Internal.isValidUtf8(bytes)) {
        this.name = text;
      }
    }
    return text;
  }

  public final boolean hasDescription() {
    return (0x2 & this.bits) == 2;
  }

  public final String getDescription() {
    Object value = this.description;
    String text;
    if (value instanceof String) {
      text = (String) value;
    } else {
      ByteString bytes = (ByteString) value;
      text = bytes.toStringUtf8();
      if (Internal.isValidUtf8(bytes)) {
        this.description = text;
      }
    }
    return text;
  }

  public final boolean hasLevel() {
    return (0x4 & this.bits) == 4;
  }

  public final int getLevel()
  {
    return this.level;
  }

  public final boolean hasEnabled() {
    return (0x8 & this.bits) == 8;
  }

  public final boolean isEnabled() {
    return this.enabled;
  }

  /** Field 4 marks a paid (VIP) chapter. */
  public final boolean isVip() {
    return isEnabled();
  }

  /** A paid chapter comes without its text until it is charged. */
  public final boolean isLocked() {
    return !hasDescription();
  }

  public final boolean isInitialized() {
    // -1 means not yet checked, 0 false and 1 true. Only level (field 3) is required, so a chapter
    // without a level fails whatever the other fields hold.
    byte state = this.memoizedInitialized;
    boolean initialized;
    if (state != -1) {
      initialized = state == 1;
    } else if (!hasLevel()) {
      this.memoizedInitialized = 0;
      initialized = false;
    } else {
      this.memoizedInitialized = 1;
      initialized = true;
    }
    return initialized;
  }

  /**
   * Counts only fields whose presence bit is set, matching what writeTo writes. The result is cached,
   * with -1 meaning not computed.
   */
  @Override
  public final int getSerializedSize() {
    // Example: a 5-byte name alone gives 1 tag byte + 1 length byte + 5 = 7; adding level 150 adds
    // 1 tag byte and a 2-byte varint, 10 in all.
    int size = this.memoizedSize;
    if (size == -1) {
      size = 0;
      if ((0x1 & this.bits) == 1)
        size = CodedOutputStream.computeBytesSize(1, getNameBytes()) + 0;
      if ((0x2 & this.bits) == 2)
        size += CodedOutputStream.computeBytesSize(2, getDescriptionBytes());
      if ((0x4 & this.bits) == 4)
        size += CodedOutputStream.computeInt32Size(3, this.level);
      if ((0x8 & this.bits) == 8)
        size += CodedOutputStream.computeBoolSize(4, this.enabled);
      this.memoizedSize = size;
    }
    return size;
  }

  public final ChapterInfoBuilder toBuilder() {
    return new ChapterInfoBuilder().mergeFrom(this);
  }
}
