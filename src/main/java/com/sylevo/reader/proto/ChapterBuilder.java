package com.sylevo.reader.proto;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import protolite.GeneratedMessageLite;
import java.io.IOException;

/**
 * Builder for CatalogChapter, one chapter of a Catalog. Field n owns bit 1 << (n - 1), as in the
 * message: chapterId 1, position 2, finished 3, pageOffset 4, fontSize 5, bookmarked 6.
 */
public final class ChapterBuilder extends GeneratedMessageLite.Builder {
  private int bits;
  private int chapterId;
  private Object position = "";
  private boolean finished;
  private int pageOffset;
  private int fontSize;
  private boolean bookmarked;

  ChapterBuilder() {
  }

  /**
   * Tags 8, 32 and 40 are varint ints, 24 and 48 varint bools, 18 a length-delimited string. A
   * repeated tag overwrites the earlier value.
   */
  private ChapterBuilder parseFields(CodedInputStream input)
    throws IOException {
    while (true) {
      int tag = input.readTag();
      switch (tag) {
        case 0:
          return this;
        case 8:
          this.bits |= 0x1;
          this.chapterId = input.readInt32();
          break;
        case 18:
          this.bits |= 0x2;
          this.position = input.readBytes();
          break;
        case 24:
          this.bits |= 0x4;
          this.finished = input.readBool();
          break;
        case 32:
          this.bits |= 0x8;
          this.pageOffset = input.readInt32();
          break;
        case 40:
          this.bits |= 0x10;
          this.fontSize = input.readInt32();
          break;
        case 48:
          this.bits |= 0x20;
          this.bookmarked = input.readBool();
          break;
        default:
          // unknown field that cannot be skipped ends the message
          if (!input.skipField(tag)) {
            return this;
          }
          break;
      }
    }
  }

  /**
   * Only fields the built message reports as set are copied.
   */
  private ChapterBuilder buildCopy() {
    ChapterBuilder copy = new ChapterBuilder();
    CatalogChapter message = buildPartial();
    if (message != CatalogChapter.getDefaultInstance()) {
      if (message.hasChapterId()) {
        copy.bits |= 0x1;
        copy.chapterId = message.getChapterId();
      }
      if (message.hasPosition()) {
        copy.bits |= 0x2;
        copy.position = message.getPosition();
      }
      if (message.hasFinished()) {
        copy.bits |= 0x4;
        copy.finished = message.isFinished();
      }
      if (message.hasPageOffset()) {
        copy.bits |= 0x8;
        copy.pageOffset = message.getPageOffset();
      }
      if (message.hasFontSize()) {
        copy.bits |= 0x10;
        copy.fontSize = message.getFontSize();
      }
      if (message.hasBookmarked()) {
        copy.bits |= 0x20;
        copy.bookmarked = message.isBookmarked();
      }
    }
    return copy;
  }

  /**
   * Unchecked: Catalog's own check covers its items. Values are copied regardless and the bits
   * decide which count as set.
   */
  public final CatalogChapter buildPartial() {
    CatalogChapter message = new CatalogChapter();
    message.chapterId = this.chapterId;
    message.position = this.position;
    message.finished = this.finished;
    message.pageOffset = this.pageOffset;
    message.fontSize = this.fontSize;
    message.bookmarked = this.bookmarked;
    message.presence = this.bits & 0x3F;
    return message;
  }

  @Override
  public final GeneratedMessageLite.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite registry)
    throws IOException
  {
    return parseFields(input);
  }

  @Override
  public final Object clone()
  {
    return buildCopy();
  }
}
