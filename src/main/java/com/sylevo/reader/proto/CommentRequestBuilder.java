package com.sylevo.reader.proto;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.UninitializedMessageException;
import protolite.GeneratedMessageLite;
import java.util.Collections;
import java.io.IOException;

/**
 * Builder for CommentRequest, the add_book_comment body. Bits 0x1 to 0x4 mark distribution,
 * deviceId and appId as set, one to one with the message's presence bits.
 */
public final class CommentRequestBuilder extends GeneratedMessageLite.Builder {
  private int bits;
  private int distribution;
  private Object deviceId = "";
  private Object appId = "";

  CommentRequestBuilder() {
  }

  /**
   * Tag 8 is field 1 as a varint, 18 and 26 are fields 2 and 3, length-delimited. A repeated tag
   * overwrites the earlier value.
   */
  private CommentRequestBuilder parseFields(CodedInputStream input)
    throws IOException {
    while (true) {
      int tag = input.readTag();
      switch (tag) {
        case 0:
          return this;
        case 8:
          this.bits |= 0x1;
          this.distribution = input.readInt32();
          break;
        case 18:
          this.bits |= 0x2;
          this.deviceId = input.readBytes();
          break;
        case 26:
          this.bits |= 0x4;
          this.appId = input.readBytes();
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

  // The book id.
  public final CommentRequestBuilder setDistribution(int value) {
    this.bits |= 0x1;
    this.distribution = value;
    return this;
  }

  /**
   * The account id. A null argument throws before the bit is set.
   */
  public final CommentRequestBuilder setDeviceId(String value) {
    if (value == null) {
      throw new NullPointerException();
    }
    this.bits |= 0x2;
    this.deviceId = value;
    return this;
  }

  /**
   * The comment text. A null argument throws before the bit is set.
   */
  public final CommentRequestBuilder setAppId(String value) {
    if (value == null) {
      throw new NullPointerException();
    }
    this.bits |= 0x4;
    this.appId = value;
    return this;
  }

  private CommentRequest buildMessage() {
    CommentRequest message = new CommentRequest();
    message.distribution = this.distribution;
    message.deviceId = this.deviceId;
    message.appId = this.appId;
    message.bits = this.bits & 0x7;
    return message;
  }

  /**
   * Returns the message only when all three fields are set; otherwise throws UninitializedMessageException.
   */
  public final CommentRequest build() {
    CommentRequest message = buildMessage();
    if (message.isInitialized()) {
      return message;
    }
    throw new UninitializedMessageException(Collections.emptyList());
  }

  /**
   * Only fields the built message reports as set are copied.
   */
  private CommentRequestBuilder buildCopy() {
    CommentRequestBuilder copy = new CommentRequestBuilder();
    CommentRequest message = buildMessage();
    if (message.hasDistribution()) {
      copy.setDistribution(message.getDistribution());
    }
    if (message.hasDeviceId()) {
      copy.setDeviceId(message.getDeviceId());
    }
    if (message.hasAppId()) {
      copy.setAppId(message.getAppId());
    }
    return copy;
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
