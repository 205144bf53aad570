/*
 * Builds VersionInfo messages from four optional fields: an int32 index as field 1 and three
 * strings as fields 2 to 4, marked by bits 0x1, 0x2, 0x4 and 0x8. mergeFrom reads the wire into
 * these fields, buildMessage copies them with the same bit layout into a new message, and
 * buildParsed adds the isInitialized check. clone goes through buildMessage and reads the result
 * back.
 */
package com.sylevo.reader.proto;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.UninitializedMessageException;
import protolite.GeneratedMessageLite;
import java.util.Collections;
import java.io.IOException;

public final class VersionInfoBuilder extends GeneratedMessageLite.Builder {
  private int bits;
  private int pageIndex;
  /**
   * Typed Object because parsing stores the ByteString from readBytes while buildCopy stores a
   * String.
   */
  private Object title = "";
  private Object author = "";
  private Object source = "";

  VersionInfoBuilder() {
  }

  private VersionInfoBuilder parseFields(CodedInputStream input)
    throws IOException {
    // Tags are the field number times 8 plus the wire type: 8 is field 1 as a varint, and 18, 26
    // and 34 are fields 2 to 4 as length-delimited bytes. A field seen twice keeps its last value.
    while (true) {
      int tag = input.readTag();
      switch (tag) {
        case 0:
          return this;
        case 8:
          this.bits |= 0x1;
          this.pageIndex = input.readInt32();
          break;
        case 18:
          this.bits |= 0x2;
          this.title = input.readBytes();
          break;
        case 26:
          this.bits |= 0x4;
          this.author = input.readBytes();
          break;
        case 34:
          this.bits |= 0x8;
          this.source = input.readBytes();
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
   * Throws what new UninitializedMessageException(Collections.emptyList()).asInvalidProtocolBufferException() returns when the built message fails isInitialized.
   */
  final VersionInfo buildParsed() throws InvalidProtocolBufferException {
    VersionInfo message = this.buildMessage();
    if (!message.isInitialized()) {
      throw new UninitializedMessageException(Collections.emptyList()).asInvalidProtocolBufferException();
    }
    return message;
  }

  /**
   * Only fields whose presence bit the built message reports are copied; a string getter returning
   * null stops the copy with NullPointerException.
   */
  private VersionInfoBuilder buildCopy() {
    VersionInfoBuilder copy = new VersionInfoBuilder();
    VersionInfo message = buildMessage();
    if (message != VersionInfo.getDefaultInstance()) {
      if (message.hasPageIndex()) {
        int index = message.getPageIndex();
        copy.bits |= 0x1;
        copy.pageIndex = index;
      }
      if (message.hasTitle()) {
        String titleText = message.getTitle();
        if (titleText == null)
          throw new NullPointerException();
        copy.bits |= 0x2;
        copy.title = titleText;
      }
      if (message.hasAuthor()) {
        String authorName = message.getAuthor();
        if (authorName == null)
          throw new NullPointerException();
        copy.bits |= 0x4;
        copy.author = authorName;
      }
      if (message.hasSource()) {
        String sourceText = message.getSource();
        if (sourceText == null)
          throw new NullPointerException();
        copy.bits |= 0x8;
        copy.source = sourceText;
      }
    }
    return copy;
  }

  /**
   * Unset fields are still copied with their initial values, "" or 0, and only the presence word
   * marks the set ones; for example bits 0x5 give presence 0x5, index and author present and title
   * "".
   */
  final VersionInfo buildMessage() {
    VersionInfo message = new VersionInfo();
    int current = this.bits;
    int presence = 0;
    if ((current & 0x1) == 1) {
      presence = 1;
    }
    message.pageIndex = this.pageIndex;
    if ((current & 0x2) == 2) {
      presence |= 0x2;
    }
    message.title = this.title;
    if ((current & 0x4) == 4) {
      presence |= 0x4;
    }
    message.author = this.author;
    int finalPresence = (current & 0x8) == 8 ? presence | 0x8 : presence;
    message.source = this.source;
    message.bits = finalPresence;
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
