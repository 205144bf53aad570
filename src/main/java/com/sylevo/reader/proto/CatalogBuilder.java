/*
 * Mutable builder that fills a Catalog from a protobuf wire stream, from another Catalog, or
 * through setters. Its bits use a different layout from the message: 0x1 version, 0x2 items is a
 * private mutable ArrayList, 0x4 totalPages, 0x8 name, and 0x10 size. buildPartial translates that
 * layout into the message's four presence bits. It also freezes the item list, which is then
 * shared with the message, so any later change first copies the list through ensureItemsIsMutable.
 * build and buildParsed both add the required-field check and differ only in the exception type.
 */
package com.sylevo.reader.proto;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.UninitializedMessageException;
import protolite.GeneratedMessageLite;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public final class CatalogBuilder extends GeneratedMessageLite.Builder
{
  private int bits;
  private int version;
  private List items = Collections.emptyList();
  private int totalPages;
  private Object name = "";
  private int size;

  CatalogBuilder() {}

  // Builds the message and reports missing required fields as a parse error.
  final Catalog buildParsed() throws InvalidProtocolBufferException {
    Catalog catalog = this.buildPartial();
    if (!catalog.isInitialized()) {
      throw new UninitializedMessageException(Collections.emptyList()).asInvalidProtocolBufferException();
    }
    return catalog;
  }

  private CatalogBuilder parseFromStream(CodedInputStream input, ExtensionRegistryLite extension) throws IOException {
    while (true) {
      int tag = input.readTag();
      // A tag is the field number times eight plus the wire type: 8, 24 and 40 are varints for
      // fields 1, 3 and 5, while 18 and 34 are the length-delimited fields 2 and 4.
      switch (tag) {
      case 0:
        return this;
      default:
        if (!input.skipField(tag)) return this;
        break;
      case 8:
        bits = (0x1 | bits);
        version = input.readInt32();
        break;
      case 18:
        ChapterBuilder entryBuilder = CatalogChapter.newBuilder();
        readMessage(input, entryBuilder, extension);
        CatalogChapter status = entryBuilder.buildPartial();
        if (status == null) {
          throw new NullPointerException();
        }
        ensureItemsIsMutable();
        items.add(status);
        break;
      case 24:
        bits = (0x4 | bits);
        totalPages = input.readInt32();
        break;
      case 34:
        bits = (0x8 | bits);
        // The name is kept as a raw ByteString, and Catalog.getName decodes it on first use.
        name = input.readBytes();
        break;
      case 40:
        bits = (0x10 | bits);
        size = input.readInt32();
      }
    }
  }

  private CatalogBuilder copy()
  {
    // buildPartial freezes this builder's list and mergeFrom then shares it, so neither builder
    // can change the other's items.
    return new CatalogBuilder().mergeFrom(buildPartial());
  }
  final Catalog buildPartial() {
    Catalog catalog = new Catalog();
    // The bits are remapped by dropping the items flag: builder bits 0x4, 0x8 and 0x10 become
    // message bits 0x2, 0x4 and 0x8. For example, builder bits 0x1D produce message bits 0xF.
    int bits = this.bits;
    int from_bits = 0;
    if ((bits & 0x1) == 1) {
      from_bits |= 1;
    }
    catalog.version = version;
    if ((this.bits & 0x2) == 2) {
      // Freezing the list and clearing 0x2 lets the Catalog keep this list without copying; a
      // later add in this builder copies first, so the built Catalog never sees it change.
      items = Collections.unmodifiableList(items);
      this.bits &= -3;
    }
    catalog.items = items;
    if ((bits & 0x4) == 4) {
      from_bits |= 2;
    }
    catalog.totalPages = totalPages;
    if ((bits & 0x8) == 8) {
      from_bits |= 4;
    }
    catalog.name = name;
    if ((bits & 0x10) == 16) {
      from_bits |= 8;
    }
    catalog.size = size;
    catalog.bits = from_bits;
    return catalog;
  }

  private void ensureItemsIsMutable() {
    if ((bits & 0x2) != 2) {
      items = new ArrayList(items);
      bits |= 2;
    }
  }

  public final CatalogBuilder setTotalPages(int value)
  {
    bits = (0x4 | bits);
    totalPages = value;
    return this;
  }

  public final CatalogBuilder mergeFrom(Catalog in)
  {
    if (in == Catalog.getDefaultInstance()) {
      return this;
    }
    if (in.hasVersion()) {
      int value = in.getVersion();
      bits |= 1;
      version = value;
    }
    if (!in.items.isEmpty()) {
      if (items.isEmpty()) {
        // Taking the other Catalog's list directly avoids a copy. With 0x2 cleared, the next add
        // here copies the list instead of changing the shared one.
        items = in.items;
        bits &= -3;
      } else {
        ensureItemsIsMutable();
        items.addAll(in.items);
      }
    }
    if (in.hasTotalPages()) {
      setTotalPages(in.getTotalPages());
    }
    if (in.hasName()) {
      // getName returns decoded text, so the name is stored here as a String rather than the other
      // Catalog's bytes.
      String value = in.getName();
      if (value == null) {
        throw new NullPointerException();
      }
      bits |= 8;
      name = value;
    }
    if (in.hasSize()) {
      setSize(in.getSize());
    }
    return this;
  }
  public final CatalogBuilder addAllItems(Iterable values) {
    ensureItemsIsMutable();
    List list = items;
    for (Object value : values) {
      // All values are checked before any is added, so a null element throws with the list
      // contents left unchanged.
      if (value == null) {
        throw new NullPointerException();
      }
    }
    if ((values instanceof Collection)) {
      list.addAll((Collection)values);
    } else {
      for (Object value : values) {
        list.add(value);
      }
    }
    return this;
  }

  @Override
  public final GeneratedMessageLite.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extension) throws IOException {
    return parseFromStream(input, extension);
  }

  public final CatalogBuilder setSize(int value) {
    bits |= 16;
    size = value;
    return this;
  }
  public final Catalog build()
  {
    Catalog catalog = buildPartial();
    // A missing version or an uninitialized item throws UninitializedMessageException here, rather
    // than the InvalidProtocolBufferException thrown by buildParsed().
    if (catalog.isInitialized()) return catalog;
    throw new UninitializedMessageException(Collections.emptyList());
  }

  @Override
  public final Object clone() {
    return copy();
  }
}
