package com.sylevo.reader.proto;

import com.a.a.e;
import com.a.a.f;
import com.a.a.i;
import com.a.a.m;
import java.io.IOException;

/**
 * Body of the add_book_comment request; built by SyncMessage. The tree holds no layout for it, so
 * it is modelled on BookSummary2: field 1 distribution (int32, the book id, bit 0x1), field 2
 * deviceId (the account id, bit 0x2), field 3 appId (the comment text, bit 0x4). All three are
 * required. A server must agree with this layout.
 */
public final class MessageFactory extends m {
  private static final MessageFactory DEFAULT_INSTANCE = new MessageFactory('\0');
  private byte memoizedInitialized = -1;
  private int memoizedSize = -1;
  int bits;
  int distribution;
  /**
   * The strings hold a String or an e; the accessors replace it with the form they produced.
   */
  Object deviceId;
  Object appId;

  static
  {
    DEFAULT_INSTANCE.distribution = 0;
    DEFAULT_INSTANCE.deviceId = "";
    DEFAULT_INSTANCE.appId = "";
  }

  MessageFactory() {
    this((byte) 0);
  }

  private MessageFactory(byte ignored) {
  }

  private MessageFactory(char ignored) {
    super((byte) 0);
  }

  public static MessageFactory getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  public static SyncMessage newBuilder() {
    return new SyncMessage();
  }

  private static e toBytes(Object value) {
    return value instanceof String ? e.a((String) value) : (e) value;
  }

  private static String toText(Object value) {
    return value instanceof String ? (String) value : ((e) value).b();
  }

  private e getDeviceIdBytes() {
    e bytes = toBytes(this.deviceId);
    this.deviceId = bytes;
    return bytes;
  }

  private e getAppIdBytes() {
    e bytes = toBytes(this.appId);
    this.appId = bytes;
    return bytes;
  }

  @Override
  public final void a(i output)
    throws IOException {
    k();
    if ((0x1 & this.bits) == 1)
      output.a(1, this.distribution);
    if ((0x2 & this.bits) == 2)
      output.a(2, getDeviceIdBytes());
    if ((0x4 & this.bits) == 4)
      output.a(3, getAppIdBytes());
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
    if (!(this.deviceId instanceof String) && f.a((e) this.deviceId)) {
      this.deviceId = text;
    }
    return text;
  }

  public final boolean hasAppId() {
    return (0x4 & this.bits) == 4;
  }

  public final String getAppId() {
    String text = toText(this.appId);
    if (!(this.appId instanceof String) && f.a((e) this.appId)) {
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
  public final int k() {
    int size = this.memoizedSize;
    if (size == -1) {
      size = 0;
      if ((0x1 & this.bits) == 1)
        size += i.b(1, this.distribution);
      if ((0x2 & this.bits) == 2)
        size += i.b(2, getDeviceIdBytes());
      if ((0x4 & this.bits) == 4)
        size += i.b(3, getAppIdBytes());
      this.memoizedSize = size;
    }
    return size;
  }
}
