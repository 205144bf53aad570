package com.sylevo.reader.proto;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import protolite.GeneratedMessageLite;
import java.io.IOException;

/**
 * Builder for BookEntry, one entry of the book list. Bits 0x1 to 0x10 mark chapterIndex, title,
 * author, finished and pageIndex as set, one to one with the message's presence bits.
 */
public final class BookEntryBuilder extends GeneratedMessageLite.Builder {
  private int bits;
  private int chapterIndex;
  private Object title = "";
  private Object author = "";
  private boolean finished;
  private int pageIndex;

  BookEntryBuilder() {
  }

  /**
   * Tags 8, 18, 26, 32 and 40 are fields 1 to 5. A repeated tag overwrites the earlier value.
   */
  private BookEntryBuilder parseFields(CodedInputStream input)
    throws IOException {
    while (true) {
      int tag = input.readTag();
      switch (tag) {
        case 0:
          return this;
        case 8:
          this.bits |= 0x1;
          this.chapterIndex = input.readInt32();
          break;
        case 18:
          this.bits |= 0x2;
          this.title = input.readBytes();
          break;
        case 26:
          this.bits |= 0x4;
          this.author = input.readBytes();
          break;
        case 32:
          this.bits |= 0x8;
          this.finished = input.readBool();
          break;
        case 40:
          this.bits |= 0x10;
          this.pageIndex = input.readInt32();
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
  private BookEntryBuilder buildCopy() {
    BookEntryBuilder copy = new BookEntryBuilder();
    BookEntry message = build();
    if (message != BookEntry.getDefaultInstance()) {
      if (message.hasChapterIndex()) {
        copy.bits |= 0x1;
        copy.chapterIndex = message.getChapterIndex();
      }
      if (message.hasTitle()) {
        copy.bits |= 0x2;
        copy.title = message.getTitle();
      }
      if (message.hasAuthor()) {
        copy.bits |= 0x4;
        copy.author = message.getAuthor();
      }
      if (message.hasFinished()) {
        copy.bits |= 0x8;
        copy.finished = message.isFinished();
      }
      if (message.hasPageIndex()) {
        copy.bits |= 0x10;
        copy.pageIndex = message.getPageIndex();
      }
    }
    return copy;
  }

  /**
   * Unchecked: the list's own check covers its entries. Values are copied regardless and the bits
   * decide which count as set.
   */
  public final BookEntry build() {
    BookEntry message = new BookEntry();
    message.chapterIndex = this.chapterIndex;
    message.title = this.title;
    message.author = this.author;
    message.finished = this.finished;
    message.pageIndex = this.pageIndex;
    message.bits = this.bits & 0x1F;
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
