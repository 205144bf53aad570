package com.sylevo.reader.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Internal;
import protolite.GeneratedMessageLite;
import java.io.IOException;

/**
 * Body of the add_book_comment request; built by CommentRequestBuilder. Field 1 distribution
 * (int32, the book id, bit 0x1), field 2 deviceId (the account id, bit 0x2), field 3 appId (the
 * comment text, bit 0x4). All three are required.
 */
public final class CommentRequest extends GeneratedMessageLite {
  private static final CommentRequest DEFAULT_INSTANCE = new CommentRequest('\0');
  private byte memoizedInitialized = -1;
  private int memoizedSize = -1;
  int bits;
  int distribution;
  /**
   * The strings hold a String or a ByteString; the accessors replace it with the form they produced.
   */
  Object deviceId;
  Object appId;

  static
  {
    DEFAULT_INSTANCE.distribution = 0;
    DEFAULT_INSTANCE.deviceId = "";
    DEFAULT_INSTANCE.appId = "";
  }

  CommentRequest() {
    this((byte) 0);
  }

  private CommentRequest(byte ignored) {
  }

  private CommentRequest(char ignored) {
    super((byte) 0);
  }

  public static CommentRequest getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  public static CommentRequestBuilder newBuilder() {
    return new CommentRequestBuilder();
  }

  private static ByteString toBytes(Object value) {
    return value instanceof String ? ByteString.copyFromUtf8((String) value) : (ByteString) value;
  }

  private static String toText(Object value) {
    return value instanceof String ? (String) value : ((ByteString) value).toStringUtf8();
  }

  private ByteString getDeviceIdBytes() {
    ByteString bytes = toBytes(this.deviceId);
    this.deviceId = bytes;
    return bytes;
  }

  private ByteString getAppIdBytes() {
    ByteString bytes = toBytes(this.appId);
    this.appId = bytes;
    return bytes;
  }

  @Override
  public final void writeTo(CodedOutputStream output)
    throws IOException {
    getSerializedSize();
    if ((0x1 & this.bits) == 1)
      output.writeInt32(1, this.distribution);
    if ((0x2 & this.bits) == 2)
      output.writeBytes(2, getDeviceIdBytes());
    if ((0x4 & this.bits) == 4)
      output.writeBytes(3, getAppIdBytes());
  }

  public final boolean hasDistribution() {
    return (0x1 & this.bits) == 1;
  }

  public final int getDistribution() {
    return this.distribution;
  }

  public final boolean hasDeviceId() {
    return (0x2 & this.bits) == 2;
  }

  // The decoded String is cached only when the bytes are valid UTF-8.
  public final String getDeviceId() {
    String text = toText(this.deviceId);
    if (!(this.deviceId instanceof String) && Internal.isValidUtf8((ByteString) this.deviceId)) {
      this.deviceId = text;
    }
    return text;
  }

  public final boolean hasAppId() {
    return (0x4 & this.bits) == 4;
  }

  public final String getAppId() {
    String text = toText(this.appId);
    if (!(this.appId instanceof String) && Internal.isValidUtf8((ByteString) this.appId)) {
      this.appId = text;
    }
    return text;
  }

  /**
   * All three fields are required. The result is cached as -1, 0 or 1.
   */
  public final boolean isInitialized() {
    byte state = this.memoizedInitialized;
    if (state != -1) {
      return state == 1;
    }
    boolean initialized = hasDistribution() && hasDeviceId() && hasAppId();
    this.memoizedInitialized = (byte) (initialized ? 1 : 0);
    return initialized;
  }

  @Override
  public final int getSerializedSize() {
    int size = this.memoizedSize;
    if (size == -1) {
      size = 0;
      if ((0x1 & this.bits) == 1)
        size += CodedOutputStream.computeInt32Size(1, this.distribution);
      if ((0x2 & this.bits) == 2)
        size += CodedOutputStream.computeBytesSize(2, getDeviceIdBytes());
      if ((0x4 & this.bits) == 4)
        size += CodedOutputStream.computeBytesSize(3, getAppIdBytes());
      this.memoizedSize = size;
    }
    return size;
  }
}
