/*
 * Builds a BookComments message from a protobuf wire stream or from another builder. It holds a
 * repeated list of BookComment pages and an optional int position. The bits field has two
 * meanings: 0x1 says pages is a private ArrayList this builder may change, and 0x2 says position
 * was set. buildPartial hands the current list to the message and freezes it, so a later add must
 * first copy it through ensurePagesIsMutable. buildParsed adds the required-field check used after
 * parsing.
 */
package com.sylevo.reader.proto;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.UninitializedMessageException;
import protolite.GeneratedMessageLite;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class BookCommentsBuilder extends GeneratedMessageLite.Builder {
  private int bits;
  private List pages = Collections.emptyList();
  private int position;

  BookCommentsBuilder() {
  }

  // Builds the message and reports missing required fields as a parse error.
  final BookComments buildParsed() throws InvalidProtocolBufferException {
    BookComments comments = this.buildPartial();
    if (!comments.isInitialized()) {
      throw new UninitializedMessageException(Collections.emptyList()).asInvalidProtocolBufferException();
    }
    return comments;
  }

  private BookCommentsBuilder parseFromStream(CodedInputStream input, ExtensionRegistryLite extension) throws IOException {
    while (true) {
      // Each tag is the field number shifted left three bits plus the wire type: 10 is field 1
      // length-delimited (a page), 16 is field 2 varint (position), and 0 marks the end of input.
      int tag = input.readTag();
      switch (tag) {
      case 0:
        return this;
      default:
        // skipField returns false on an end-group tag, which ends this message; any other unknown
        // field is skipped and dropped.
        if (!input.skipField(tag)) return this;
        break;
      case 10:
        BookCommentBuilder summaryBuilder = BookComment.newBuilder();
        readMessage(input, summaryBuilder, extension);
        // buildPartial keeps a page even when it lacks its own required fields; that check happens
        // later through isInitialized.
        BookComment bookDetail = summaryBuilder.buildPartial();
        if (bookDetail == null) {
          throw new NullPointerException();
        }
        ensurePagesIsMutable();
        pages.add(bookDetail);
        break;
      case 16:
        bits = (0x2 | bits);
        position = input.readInt32();
      }
    }
  }

  private BookCommentsBuilder copy()
  {
    BookCommentsBuilder builder = new BookCommentsBuilder();
    BookComments comments = buildPartial();
    if (comments != BookComments.getDefaultInstance()) {
      if (!comments.pages.isEmpty()) {
        if (builder.pages.isEmpty()) {
          // The new builder takes the frozen list from buildPartial directly, and clearing 0x1
          // makes its next add copy the list.
          builder.pages = comments.pages;
          builder.bits &= -2;
        } else {
          builder.ensurePagesIsMutable();
          builder.pages.addAll(comments.pages);
        }
      }
      if (comments.hasPosition()) {
        int value = comments.getPosition();
        builder.bits |= 2;
        builder.position = value;
      }
    }
    return builder;
  }

  final BookComments buildPartial() {
    BookComments detail = new BookComments();
    int from_bits = bits;
    int to_bits = 0;
    if ((bits & 0x1) == 1) {
      // Wrapping the list and clearing 0x1 lets the message share it without copying, while any
      // later add in this builder copies first, so the built message never changes.
      pages = Collections.unmodifiableList(pages);
      bits &= -2;
    }
    detail.pages = pages;
    // Builder bit 0x2 for position becomes bit 0x1 in the message's bits.
    if ((from_bits & 0x2) == 2) {
      to_bits |= 1;
    }
    detail.position = position;
    detail.bits = to_bits;
    return detail;
  }

  private void ensurePagesIsMutable() {
    if ((bits & 0x1) != 1) {
      pages = new ArrayList(pages);
      bits |= 1;
    }
  }

  @Override
  public final GeneratedMessageLite.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extension) throws IOException {
    return parseFromStream(input, extension);
  }

  @Override
  public final Object clone() {
    return copy();
  }
}
