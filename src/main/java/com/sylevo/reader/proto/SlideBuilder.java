package com.sylevo.reader.proto;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import protolite.GeneratedMessageLite;
import java.io.IOException;

/**
 * Builder for Slide. Bits 0x1 to 0x4 mark id, large and small image URL as set, one to one with
 * the message's presence bits.
 */
public final class SlideBuilder extends GeneratedMessageLite.Builder {
  private int bits;
  private int id;
  private Object largeImageUrl = "";
  private Object smallImageUrl = "";

  SlideBuilder() {
  }

  /**
   * Tag 8 is field 1 as a varint, 18 and 26 are fields 2 and 3, length-delimited. A repeated tag
   * overwrites the earlier value.
   */
  private SlideBuilder parseFields(CodedInputStream input)
    throws IOException {
    while (true) {
      int tag = input.readTag();
      switch (tag) {
        case 0:
          return this;
        case 8:
          this.bits |= 0x1;
          this.id = input.readInt32();
          break;
        case 18:
          this.bits |= 0x2;
          this.largeImageUrl = input.readBytes();
          break;
        case 26:
          this.bits |= 0x4;
          this.smallImageUrl = input.readBytes();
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
  private SlideBuilder buildCopy() {
    SlideBuilder copy = new SlideBuilder();
    Slide message = buildPartial();
    if (message != Slide.getDefaultInstance()) {
      if (message.hasId()) {
        copy.bits |= 0x1;
        copy.id = message.getId();
      }
      if (message.hasLargeImageUrl()) {
        copy.bits |= 0x2;
        copy.largeImageUrl = message.getLargeImageUrl();
      }
      if (message.hasSmallImageUrl()) {
        copy.bits |= 0x4;
        copy.smallImageUrl = message.getSmallImageUrl();
      }
    }
    return copy;
  }

  /**
   * Unchecked. Values are copied regardless and the bits decide which count as set.
   */
  public final Slide buildPartial() {
    Slide message = new Slide();
    message.id = this.id;
    message.largeImageUrl = this.largeImageUrl;
    message.smallImageUrl = this.smallImageUrl;
    message.bits = this.bits & 0x7;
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
