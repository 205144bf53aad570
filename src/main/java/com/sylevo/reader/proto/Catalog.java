/*
 * Immutable protobuf message describing a book catalog: a required int version (field 1), repeated
 * CatalogChapter items (field 2), and optional totalPages, name and size (fields 3 to 5). Presence
 * of the scalar fields is kept in bits as 0x1 version, 0x2 totalPages, 0x4 name and 0x8 size.
 * items has no bit and counts as present when non-empty. parseFrom reads a Catalog through
 * CatalogBuilder and toBuilder copies one back into a builder, while getSerializedSize memoizes
 * the encoded size used by writeTo.
 */
package com.sylevo.reader.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Internal;
import protolite.GeneratedMessageLite;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;

public final class Catalog extends GeneratedMessageLite {

  private static final Catalog DEFAULT_INSTANCE = new Catalog('\0');
  private byte memoizedIsInitialized = -1;
  private int memoizedSerializedSize = -1;
  int bits;
  int version;
  List items;
  int totalPages;
  /**
   * Either a String or a ByteString, replaced and cached by getName and getNameBytes.
   */
  Object name;
  int size;

  static {
    DEFAULT_INSTANCE.version = 0;
    // An empty list lets getItemCount and the loops in writeTo and getSerializedSize work on the
    // default instance without a null check.
    DEFAULT_INSTANCE.items = Collections.emptyList();
    DEFAULT_INSTANCE.totalPages = 0;
    DEFAULT_INSTANCE.name = "";
    DEFAULT_INSTANCE.size = 0;
  }

  Catalog() {
    this((byte) 0);
  }

  private Catalog(byte marker) {}

  // Only used to create the default instance.
  private Catalog(char marker) {
    super((byte) 0);
  }

  public static Catalog getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  /**
   * Missing required fields surface as the InvalidProtocolBufferException thrown by CatalogBuilder.buildParsed().
   */
  public static Catalog parseFrom(InputStream inputStream) throws IOException {
    return ((CatalogBuilder) new CatalogBuilder().mergeFrom(inputStream)).buildParsed();
  }

  private ByteString getNameBytes() {
    Object obj = name;
    ByteString b;
    if ((obj instanceof String)) {
      b = ByteString.copyFromUtf8((String)obj);
      name = b;
    } else {
      b = (ByteString)obj;
    }
    return b;
  }

  public final CatalogChapter getItem(int index) {
    // Throws IndexOutOfBoundsException for an index outside 0 to getItemCount() minus one.
    return (CatalogChapter)items.get(index);
  }

  @Override
  public final void writeTo(CodedOutputStream output) throws IOException {
    getSerializedSize();
    if ((bits & 0x1) == 1) {
      output.writeInt32(1, version);
    }
    // Each item is written as its own field 2 entry, in list order, with no presence bit.
    for (int i = 0; i < items.size(); i++) {
      writeMessage(output, 2, (GeneratedMessageLite) items.get(i));
    }
    if ((bits & 0x2) == 2) {
      output.writeInt32(3, totalPages);
    }
    if ((bits & 0x4) == 4) {
      output.writeBytes(4, getNameBytes());
    }
    if ((bits & 0x8) == 8)
      output.writeInt32(5, size);
  }

  public final boolean hasVersion()
  {
    return (bits & 0x1) == 1;
  }
  public final int getVersion() {
    return version;
  }

  public final List<CatalogChapter> getItemsList() {
    // Returns the stored list itself, which may be shared with the builder that produced it and
    // with other Catalogs built from that builder.
    return items;
  }
  public final int getItemCount() {
    return items.size();
  }

  public final boolean hasTotalPages()
  {
    return (bits & 0x2) == 2;
  }
  public final int getTotalPages() {
    return totalPages;
  }

  public final boolean hasName()
  {
    return (bits & 0x4) == 4;
  }
  public final String getName() {
    Object obj = name;
    String str;
    if ((obj instanceof String)) {
      str = (String)obj;
    } else {
      ByteString bytes = (ByteString)obj;
      str = bytes.toStringUtf8();
      if (Internal.isValidUtf8(bytes)) {
        name = str;
      }
    }
    return str;
  }

  public final boolean hasSize()
  {
    return (bits & 0x8) == 8;
  }
  public final int getSize() {
    return size;
  }

  @Override
  public final int getSerializedSize() {
    int size = memoizedSerializedSize;
    if (size != -1) {
      return size;
    }
    size = 0;
    if ((bits & 0x1) == 1) {
      size += CodedOutputStream.computeInt32Size(1, version);
    }
    for (int i = 0; i < items.size(); i++) {
      size += computeMessageSize(2, (GeneratedMessageLite) items.get(i));
    }
    if ((bits & 0x2) == 2) {
      size += CodedOutputStream.computeInt32Size(3, totalPages);
    }
    if ((bits & 0x4) == 4) {
      size += CodedOutputStream.computeBytesSize(4, getNameBytes());
    }
    if ((bits & 0x8) == 8) {
      // The local size shadows the field, so this.size is needed to read field 5.
      size += CodedOutputStream.computeInt32Size(5, this.size);
    }
    memoizedSerializedSize = size;
    return size;
  }

  public final boolean isInitialized()
  {
    byte res = memoizedIsInitialized;
    boolean bool;
    if (res != -1) {
      bool = res == 1;
    } else if (!hasVersion()) {
      memoizedIsInitialized = 0;
      bool = false;
    } else {
      for (int i = 0; i < getItemCount(); i++) {
        // Every chapter must also pass its own check, and one failing item caches false for the
        // whole catalog.
        if (!getItem(i).isInitialized()) {
          memoizedIsInitialized = 0;
          return false;
        }
      }
      memoizedIsInitialized = 1;
      bool = true;
    }
    return bool;
  }

  /**
   * mergeFrom copies only the fields whose has bit is set, plus the item list, into a fresh
   * builder.
   */
  public final CatalogBuilder toBuilder() {
    return new CatalogBuilder().mergeFrom(this);
  }
}
