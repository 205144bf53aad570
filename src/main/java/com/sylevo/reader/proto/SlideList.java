/*
 * Parses through SlideListBuilder and holds the decoded chapters and version; isInitialized and
 * getSerializedSize are cached after their first call, with -1 meaning not yet computed. writeTo
 * writes each chapter in list order under field 1 before the version, and writes the version only
 * when bit 0x1 is set.
 */
package com.sylevo.reader.proto;

import com.google.protobuf.CodedOutputStream;
import protolite.GeneratedMessageLite;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;

/**
 * Message with repeated chapters (field 1, each a Slide) and an optional long version (field 2,
 * presence bit 0x1).
 */
public final class SlideList extends GeneratedMessageLite {
  private static final SlideList DEFAULT_INSTANCE = new SlideList('\0');
  int bits;
  List chapters;
  long version;
  private byte memoizedInitialized = -1;
  private int memoizedSize = -1;

  static
  {
    DEFAULT_INSTANCE.chapters = Collections.emptyList();
    DEFAULT_INSTANCE.version = 0L;
  }

  SlideList() {
    this((byte) 0);
  }

  private SlideList(byte ignored) {
  }

  private SlideList(char ignored) {
    super((byte) 0);
  }

  public static SlideList getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  public static SlideList parseFrom(InputStream stream)
    throws IOException {
    return ((SlideListBuilder) new SlideListBuilder().mergeFrom(stream)).buildParsed();
  }

  /**
   * index must lie in 0..getChapterCount()-1; the cast relies on the list holding Slide objects,
   * as SlideListBuilder fills it.
   */
  public final Slide getChapter(int index) {
    return (Slide) this.chapters.get(index);
  }

  @Override
  public final void writeTo(CodedOutputStream output)
    throws IOException {
    getSerializedSize();
    for (int index = 0; index < this.chapters.size(); index++)
      writeMessage(output, 1, (GeneratedMessageLite) this.chapters.get(index));
    if ((0x1 & this.bits) == 1)
      output.writeInt64(2, this.version);
  }

  public final int getChapterCount() {
    return this.chapters.size();
  }

  public final boolean hasVersion() {
    return (0x1 & this.bits) == 1;
  }

  public final long getVersion() {
    return this.version;
  }

  /**
   * A list with no version fails even if every chapter is complete; with a version, it passes only
   * when each chapter passes, so one bad Slide makes the whole list uninitialized.
   */
  public final boolean isInitialized() {
    byte state = this.memoizedInitialized;
    if (state != -1) {
      return state == 1;
    }
    if (hasVersion()) {
      for (int index = 0; index < getChapterCount(); index++) {
        if (!getChapter(index).isInitialized()) {
          this.memoizedInitialized = 0;
          return false;
        }
      }
      this.memoizedInitialized = 1;
      return true;
    }
    this.memoizedInitialized = 0;
    return false;
  }

  @Override
  public final int getSerializedSize() {
    int size = 0;
    int memoized = this.memoizedSize;
    if (memoized == -1) {
      for (int index = 0; index < this.chapters.size(); index++)
        size = computeMessageSize(1, (GeneratedMessageLite) this.chapters.get(index)) + size;
      if ((0x1 & this.bits) == 1) {
        // Example: version 1 adds 2 bytes, one tag byte and one varint byte; a version of 2^31
        // needs a 5-byte varint, 6 in all.
        memoized = CodedOutputStream.computeInt64Size(2, this.version) + size;
      } else {
        memoized = size;
      }
      this.memoizedSize = memoized;
    }
    return memoized;
  }
}
