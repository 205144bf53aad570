package com.sylevo.reader.proto;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.UninitializedMessageException;
import protolite.GeneratedMessageLite;
import java.util.Collections;
import java.io.IOException;

/**
 * Builder for ChapterInfo. Bits 0x1 to 0x8 mark name, description, level and enabled as set, one
 * to one with the message's presence bits.
 */
public final class ChapterInfoBuilder extends GeneratedMessageLite.Builder {
  private int bits;
  private Object name = "";
  private Object description = "";
  private int level;
  private boolean enabled;

  ChapterInfoBuilder() {
  }

  /**
   * Tags 10 and 18 are the length-delimited fields 1 and 2, 24 and 32 the varint fields 3 and 4.
   * A repeated tag overwrites the earlier value.
   */
  private ChapterInfoBuilder parseFields(CodedInputStream input)
    throws IOException {
    while (true) {
      int tag = input.readTag();
      switch (tag) {
        case 0:
          return this;
        case 10:
          this.bits |= 0x1;
          this.name = input.readBytes();
          break;
        case 18:
          this.bits |= 0x2;
          this.description = input.readBytes();
          break;
        case 24:
          this.bits |= 0x4;
          this.level = input.readInt32();
          break;
        case 32:
          this.bits |= 0x8;
          this.enabled = input.readBool();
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
   * Throws what new UninitializedMessageException(Collections.emptyList()).asInvalidProtocolBufferException() returns when the built message fails isInitialized (level missing).
   */
  final ChapterInfo buildParsed() throws InvalidProtocolBufferException {
    ChapterInfo message = buildMessage();
    if (!message.isInitialized()) {
      throw new UninitializedMessageException(Collections.emptyList()).asInvalidProtocolBufferException();
    }
    return message;
  }

  /**
   * Values are copied regardless and the bits decide which count as set.
   */
  final ChapterInfo buildMessage() {
    ChapterInfo message = new ChapterInfo();
    message.name = this.name;
    message.description = this.description;
    message.level = this.level;
    message.enabled = this.enabled;
    message.bits = this.bits & 0xF;
    return message;
  }

  /**
   * Copies the fields that the message reports as set; the default instance has none.
   */
  public final ChapterInfoBuilder mergeFrom(ChapterInfo in) {
    if (in == ChapterInfo.getDefaultInstance()) {
      return this;
    }
    if (in.hasName()) {
      this.bits |= 0x1;
      this.name = in.getName();
    }
    if (in.hasDescription()) {
      this.bits |= 0x2;
      this.description = in.getDescription();
    }
    if (in.hasLevel()) {
      this.bits |= 0x4;
      this.level = in.getLevel();
    }
    if (in.hasEnabled()) {
      this.bits |= 0x8;
      this.enabled = in.isEnabled();
    }
    return this;
  }

  private ChapterInfoBuilder buildCopy() {
    return new ChapterInfoBuilder().mergeFrom(buildMessage());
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
