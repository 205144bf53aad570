package com.sylevo.reader.proto;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import protolite.GeneratedMessageLite;
import java.io.IOException;

/**
 * Builder for BookComment. Title, subtitle and summary feed the message's title, author and
 * description, with presence bits 0x1, 0x2 and 0x4.
 */
public final class BookCommentBuilder extends GeneratedMessageLite.Builder {
  private int bits;
  private Object title = "";
  private Object subtitle = "";
  private Object summary = "";

  BookCommentBuilder() {
  }

  /**
   * Tags 10, 18 and 26 are fields 1 to 3, all length-delimited.
   */
  private BookCommentBuilder parseFields(CodedInputStream input) throws IOException {
    while (true) {
      int tag = input.readTag();
      switch (tag) {
        case 0:
          return this;
        case 10:
          this.bits |= 0x1;
          this.title = input.readBytes();
          break;
        case 18:
          this.bits |= 0x2;
          this.subtitle = input.readBytes();
          break;
        case 26:
          this.bits |= 0x4;
          this.summary = input.readBytes();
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
   * Copies only the fields the built message reports as set. A null string throws before its bit
   * is set.
   */
  private BookCommentBuilder buildCopy() {
    BookCommentBuilder copy = new BookCommentBuilder();
    BookComment detail = buildPartial();
    if (detail != BookComment.getDefaultInstance()) {
      if (detail.hasTitle()) {
        String titleText = detail.getTitle();
        if (titleText == null)
          throw new NullPointerException();
        copy.bits |= 0x1;
        copy.title = titleText;
      }
      if (detail.hasAuthor()) {
        String authorName = detail.getAuthor();
        if (authorName == null)
          throw new NullPointerException();
        copy.bits |= 0x2;
        copy.subtitle = authorName;
      }
      if (detail.hasDescription()) {
        String descriptionText = detail.getDescription();
        if (descriptionText == null)
          throw new NullPointerException();
        copy.bits |= 0x4;
        copy.summary = descriptionText;
      }
    }
    return copy;
  }

  /**
   * Values are copied regardless and presence marks the set ones, so bits 0x6 gives presence 0x6.
   * No checked build exists here; the message is returned without an initialized check.
   */
  public final BookComment buildPartial() {
    BookComment detail = new BookComment();
    int current = this.bits;
    int presence = 0;
    if ((current & 0x1) == 1) {
      presence = 1;
    }
    detail.title = this.title;
    if ((current & 0x2) == 2) {
      presence |= 0x2;
    }
    detail.author = this.subtitle;
    int finalPresence = (current & 0x4) == 4 ? presence | 0x4 : presence;
    detail.description = this.summary;
    detail.bitField = finalPresence;
    return detail;
  }

  @Override
  public final GeneratedMessageLite.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite registry)
    throws IOException {
    return parseFields(input);
  }

  @Override
  public final Object clone() {
    return buildCopy();
  }
}
