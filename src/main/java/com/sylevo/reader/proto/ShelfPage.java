/*
 * Holds a page of shelf items (repeated field 1, messages) plus a count (field 2, int32, presence
 * bit 0x1). writeTo writes every item in list order and then the count if set, calling
 * getSerializedSize first so the cached size is ready. isInitialized and the size are cached after
 * their first call, with -1 meaning not yet computed.
 */
package com.sylevo.reader.proto;

import com.google.protobuf.CodedOutputStream;
import protolite.GeneratedMessageLite;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;

public final class ShelfPage extends GeneratedMessageLite {
  private static final ShelfPage DEFAULT_INSTANCE = new ShelfPage('\0');
  int bits;
  List items;
  int count;
  private byte memoizedInitialized = -1;
  private int memoizedSize = -1;

  static
  {
    DEFAULT_INSTANCE.items = Collections.emptyList();
    DEFAULT_INSTANCE.count = 0;
  }

  ShelfPage() {
    this((byte) 0);
  }

  private ShelfPage(byte ignored) {
  }

  private ShelfPage(char ignored) {
    super((byte) 0);
  }

  public static ShelfPage getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  public static ShelfPage parseFrom(InputStream stream)
    throws IOException {
    return ((ShelfPageBuilder) new ShelfPageBuilder().mergeFrom(stream)).buildParsed();
  }

  @Override
  public final void writeTo(CodedOutputStream output)
    throws IOException {
    getSerializedSize();
    for (int index = 0; index < this.items.size(); index++)
      writeMessage(output, 1, (GeneratedMessageLite) this.items.get(index));
    if ((0x1 & this.bits) == 1)
      output.writeInt32(2, this.count);
  }

  public final List getItems() {
    return this.items;
  }

  public final boolean hasCount() {
    return (0x1 & this.bits) == 1;
  }

  public final int getCount() {
    return this.count;
  }

  /**
   * Requires the count to be present and every item, each cast to Book, to pass its own
   * isInitialized; the answer is cached as 1 or 0. An empty items list passes as long as the count
   * is set.
   */
  public final boolean isInitialized() {
    byte state = this.memoizedInitialized;
    if (state != -1) {
      return state == 1;
    }
    if (hasCount()) {
      for (int index = 0; index < this.items.size(); index++) {
        if (!((Book) this.items.get(index)).isInitialized()) {
          this.memoizedInitialized = 0;
          return false;
        }
      }
      this.memoizedInitialized = 1;
      return true;
    }
    this.memoizedInitialized = 0;
    return false;
  }

  @Override
  public final int getSerializedSize() {
    int size = 0;
    int memoized = this.memoizedSize;
    if (memoized == -1) {
      // Items always count, since a repeated field has no presence bit; an empty list contributes
      // 0.
      for (int index = 0; index < this.items.size(); index++)
        size = computeMessageSize(1, (GeneratedMessageLite) this.items.get(index)) + size;
      if ((0x1 & this.bits) == 1) {
        // Example: count 3 adds 2 bytes, one tag byte and one varint byte.
        memoized = CodedOutputStream.computeInt32Size(2, this.count) + size;
      } else {
        memoized = size;
      }
      this.memoizedSize = memoized;
    }
    return memoized;
  }
}
