package com.sylevo.reader.proto;

import com.a.a.i;
import com.a.a.m;
import java.io.IOException;
import java.io.InputStream;

/**
 * Message with name, description, level and enabled as fields 1 to 4, using presence bits 0x1 to
 * 0x8. Only level is required by isInitialized.
 */
public final class ChapterInfo extends m {
  private static final ChapterInfo DEFAULT_INSTANCE = new ChapterInfo('\0');
  int bits;
  /**
   * Holds either a String or a com.a.a.e. The accessors below replace it with the form they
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
    return ((ChapterInfoMessage) new ChapterInfoMessage().a(stream)).buildParsed();
  }

  /**
   * Converts a String once and stores the result, so later writes and size computations reuse it.
   */
  private com.a.a.e getNameBytes() {
    Object value = this.name;
    com.a.a.e bytes;
    if (value instanceof String) {
      bytes = com.a.a.e.a((String) value);
      this.name = bytes;
    } else {
      bytes = (com.a.a.e) value;
    }
    return bytes;
  }

  private com.a.a.e getDescriptionBytes() {
    Object value = this.description;
    com.a.a.e bytes;
    if (value instanceof String) {
      bytes = com.a.a.e.a((String) value);
      this.description = bytes;
    } else {
      bytes = (com.a.a.e) value;
    }
    return bytes;
  }

  @Override
  public final void a(i output)
    throws IOException {
    k();
    if ((0x1 & this.bits) == 1)
      output.a(1, getNameBytes());
    if ((0x2 & this.bits) == 2)
      output.a(2, getDescriptionBytes());
    if ((0x4 & this.bits) == 4)
      output.a(3, this.level);
    if ((0x8 & this.bits) == 8)
      output.a(4, this.enabled);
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
      com.a.a.e bytes = (com.a.a.e) value;
      text = bytes.b();
      // Caches the String only when com.a.a.f.a accepts the bytes; otherwise each call converts
      // again.
      if (com.a.a.f.a(bytes)) {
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
      com.a.a.e bytes = (com.a.a.e) value;
      text = bytes.b();
      if (com.a.a.f.a(bytes)) {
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

  /**
   * The cache holds -1 for unchecked, 0 for false and 1 for true. Once set, it is never
   * recomputed.
   */
  public final boolean isInitialized() {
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
   * Counts only fields whose presence bit is set, matching what a(i) writes. The result is cached,
   * with -1 meaning not computed.
   */
  @Override
  public final int k() {
    int size = this.memoizedSize;
    if (size == -1) {
      size = 0;
      if ((0x1 & this.bits) == 1)
        size = i.b(1, getNameBytes()) + 0;
      if ((0x2 & this.bits) == 2)
        size += i.b(2, getDescriptionBytes());
      if ((0x4 & this.bits) == 4)
        size += i.b(3, this.level);
      if ((0x8 & this.bits) == 8)
        size += i.a(4);
      this.memoizedSize = size;
    }
    return size;
  }

  /**
   * Returns a new builder filled from this message via mergeFrom.
   */
  public final ChapterInfoMessage toBuilder() {
    return new ChapterInfoMessage().mergeFrom(this);
  }
}
