/*
 * Gathers SlideList fields from the wire in parseFields and turns them into a message in
 * buildMessage, while buildParsed refuses a message whose isInitialized fails. The items list is
 * copy-on-write: buildMessage hands the same list to the message in unmodifiable form, and
 * ensureItemsMutable makes a new ArrayList before the next append, so messages already built never
 * change.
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

/**
 * Builder for SlideList. Bit 0x1 marks items as a private mutable ArrayList, so version
 * presence uses builder bit 0x2.
 */
public final class SlideListBuilder extends GeneratedMessageLite.Builder {
  private int bits;
  private List items = Collections.emptyList();
  private long timestamp;

  SlideListBuilder() {
  }

  /**
   * Throws what new UninitializedMessageException(Collections.emptyList()).asInvalidProtocolBufferException() returns when the built message fails isInitialized.
   */
  final SlideList buildParsed() throws InvalidProtocolBufferException {
    SlideList message = this.buildMessage();
    if (!message.isInitialized()) {
      throw new UninitializedMessageException(Collections.emptyList()).asInvalidProtocolBufferException();
    }
    return message;
  }

  private SlideListBuilder parseFields(CodedInputStream input, ExtensionRegistryLite registry)
    throws IOException {
    while (true) {
      int tag = input.readTag();
      switch (tag) {
        case 0:
          return this;
        // Tag 10 is field 1, length-delimited, and each occurrence appends one Slide in wire order.
        // Tag 16 is field 2 as a varint.
        case 10: {
          SlideBuilder pageBuilder = Slide.newBuilder();
          readMessage(input, pageBuilder, registry);
          // buildPartial skips the per-Slide check; SlideList.isInitialized checks every chapter
          // later, when buildParsed runs.
          Slide page = pageBuilder.buildPartial();
          if (page == null) {
            throw new NullPointerException();
          }
          ensureItemsMutable();
          this.items.add(page);
          break;
        }
        case 16:
          this.bits |= 0x2;
          // A repeated tag overwrites, so the last version on the wire wins.
          this.timestamp = input.readInt64();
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
   * The copy is new and empty, so it takes the built message's unmodifiable list itself with bit
   * 0x1 clear; its first append then copies the list and leaves this builder's items unchanged.
   */
  private SlideListBuilder buildCopy() {
    SlideListBuilder copy = new SlideListBuilder();
    SlideList message = buildMessage();
    if (message != SlideList.getDefaultInstance()) {
      if (!message.chapters.isEmpty()) {
        if (copy.items.isEmpty()) {
          copy.items = message.chapters;
          copy.bits &= ~0x1;
        } else {
          copy.ensureItemsMutable();
          copy.items.addAll(message.chapters);
        }
      }
      if (message.hasVersion()) {
        long version = message.getVersion();
        copy.bits |= 0x2;
        copy.timestamp = version;
      }
    }
    return copy;
  }

  final SlideList buildMessage() {
    SlideList message = new SlideList();
    int current = this.bits;
    if ((0x1 & this.bits) == 1) {
      this.items = Collections.unmodifiableList(this.items);
      this.bits &= ~0x1;
    }
    message.chapters = this.items;
    // Builder bit 0x2 becomes message bit 0x1; for example bits 0x3 give message bits 1 and leave
    // the builder at 0x2 after the freeze above.
    int presence = (current & 0x2) == 2 ? 1 : 0;
    message.version = this.timestamp;
    message.bits = presence;
    return message;
  }

  private void ensureItemsMutable() {
    // Copies only when bit 0x1 is clear, as it is for the initial empty list and after each
    // buildMessage.
    if ((0x1 & this.bits) != 1) {
      this.items = new ArrayList(this.items);
      this.bits |= 0x1;
    }
  }

  @Override
  public final GeneratedMessageLite.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite registry)
    throws IOException {
    return parseFields(input, registry);
  }

  @Override
  public final Object clone() {
    return buildCopy();
  }
}
