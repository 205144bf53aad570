/*
 * Holds one record made of an int number, four text fields and an int page count, and writes it in
 * protobuf wire format. Each field has a presence bit in bitField, from 0x1 for number to 0x20 for
 * path. The has* methods test that bit, and writeTo and getSerializedSize emit only fields whose
 * bit is set, in field-number order 1 to 6. Text fields hold either a String or a ByteString and
 * change form lazily: getters cache a decoded String, while serialization caches the encoded
 * bytes. The size and the initialization result are each computed once per instance, so an
 * instance must not change after either is first computed.
 */
package com.pages.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Internal;
import protolite.GeneratedMessageLite;
import java.io.IOException;

public final class Entry extends GeneratedMessageLite
{
    private byte memoizedIsInitialized;
    private int memoizedSerializedSize;
    /**
     * Set by EntryBuilder.build, which copies the builder's bits one for one, so bit positions
     * match between builder and message.
     */
    int bitField;
    int number;
    /**
     * Holds either a String or a ByteString of its UTF-8 form; summary, url and path follow the
     * same rule.
     */
    Object title;
    Object summary;
    int pageCount;
    Object url;
    Object path;
    private static final Entry DEFAULT_INSTANCE;
    
    Entry() {
        // -1 marks both caches as not yet computed. isInitialized later stores 0 or 1 here, and
        // getSerializedSize() stores the byte count.
        this.memoizedIsInitialized = -1;
        this.memoizedSerializedSize = -1;
    }
    
    private Entry(final byte b) {
        this.memoizedIsInitialized = -1;
        this.memoizedSerializedSize = -1;
    }
    
    /**
     * Called only by the static initializer, to create the shared default instance.
     */
    private Entry(final char c) {
        super((byte)0);
        this.memoizedIsInitialized = -1;
        this.memoizedSerializedSize = -1;
    }
    
    public static Entry getDefaultInstance() {
        return Entry.DEFAULT_INSTANCE;
    }
    
    public static EntryBuilder newBuilder() {
        return new EntryBuilder();
    }
    
    // The string fields hold either a String or its encoded bytes; the encoded form is cached here.
    private ByteString titleBytes() {
        final Object title = this.title;
        if (title instanceof String) {
            // Replacing the String with its bytes lets later size and write passes reuse the
            // encoding instead of encoding again.
            final ByteString bytes = ByteString.copyFromUtf8((String)title);
            this.title = bytes;
            return bytes;
        }
        return (ByteString)title;
    }
    
    private ByteString summaryBytes() {
        final Object summary = this.summary;
        if (summary instanceof String) {
            final ByteString bytes = ByteString.copyFromUtf8((String)summary);
            this.summary = bytes;
            return bytes;
        }
        return (ByteString)summary;
    }
    
    private ByteString urlBytes() {
        final Object url = this.url;
        if (url instanceof String) {
            final ByteString bytes = ByteString.copyFromUtf8((String)url);
            this.url = bytes;
            return bytes;
        }
        return (ByteString)url;
    }
    
    private ByteString pathBytes() {
        final Object path = this.path;
        if (path instanceof String) {
            final ByteString bytes = ByteString.copyFromUtf8((String)path);
            this.path = bytes;
            return bytes;
        }
        return (ByteString)path;
    }
    
    @Override
    public final void writeTo(final CodedOutputStream output) throws IOException {
        // Computing the size first caches it and, through the *Bytes helpers, turns every present
        // text field into encoded form before anything is written.
        this.getSerializedSize();
        // Presence, not value, decides what is written: a number explicitly set to 0 is still
        // written, while an unset one is not.
        if ((this.bitField & 0x1) == 0x1) {
            output.writeInt32(1, this.number);
        }
        if ((this.bitField & 0x2) == 0x2) {
            output.writeBytes(2, this.titleBytes());
        }
        if ((this.bitField & 0x4) == 0x4) {
            output.writeBytes(3, this.summaryBytes());
        }
        if ((this.bitField & 0x8) == 0x8) {
            output.writeInt32(4, this.pageCount);
        }
        if ((this.bitField & 0x10) == 0x10) {
            output.writeBytes(5, this.urlBytes());
        }
        if ((this.bitField & 0x20) == 0x20) {
            output.writeBytes(6, this.pathBytes());
        }
    }
    
    /**
     * The masks in has*, writeTo and getSerializedSize must agree: 0x1 pairs with field 1, and so
     * on up to 0x20 with field 6.
     */
    public final boolean hasNumber() {
        return (this.bitField & 0x1) == 0x1;
    }
    
    public final int getNumber() {
        return this.number;
    }
    
    public final boolean hasTitle() {
        return (this.bitField & 0x2) == 0x2;
    }
    
    // Decodes the bytes and caches the String only when they are valid UTF-8.
    public final String getTitle() {
        final Object title = this.title;
        if (title instanceof String) {
            return (String)title;
        }
        final ByteString bytes = (ByteString)title;
        final String value = bytes.toStringUtf8();
        // Invalid bytes stay cached as bytes, so serialization writes back the original bytes and
        // each call decodes them again.
        if (Internal.isValidUtf8(bytes)) {
            this.title = value;
        }
        return value;
    }
    
    public final boolean hasSummary() {
        return (this.bitField & 0x4) == 0x4;
    }
    
    public final String getSummary() {
        final Object summary = this.summary;
        if (summary instanceof String) {
            return (String)summary;
        }
        final ByteString bytes = (ByteString)summary;
        final String value = bytes.toStringUtf8();
        if (Internal.isValidUtf8(bytes)) {
            this.summary = value;
        }
        return value;
    }
    
    public final boolean hasPageCount() {
        return (this.bitField & 0x8) == 0x8;
    }
    
    public final int getPageCount() {
        return this.pageCount;
    }
    
    public final boolean hasUrl() {
        return (this.bitField & 0x10) == 0x10;
    }
    
    @Override
    public final int getSerializedSize() {
        int computeBytesSize = this.memoizedSerializedSize;
        // A cached size is returned unchanged, so later changes to the fields are not reflected in
        // it.
        if (computeBytesSize != -1) {
            return computeBytesSize;
        }
        computeBytesSize = 0;
        if ((this.bitField & 0x1) == 0x1) {
            // Worked example: number 5 costs one tag byte plus one varint byte, 2 in all; a title
            // of "ab" adds one tag byte, one length byte and two data bytes, 4 more, giving 6. A
            // negative int32 takes a ten-byte varint.
            computeBytesSize = 0 + CodedOutputStream.computeInt32Size(1, this.number);
        }
        if ((this.bitField & 0x2) == 0x2) {
            computeBytesSize += CodedOutputStream.computeBytesSize(2, this.titleBytes());
        }
        if ((this.bitField & 0x4) == 0x4) {
            computeBytesSize += CodedOutputStream.computeBytesSize(3, this.summaryBytes());
        }
        if ((this.bitField & 0x8) == 0x8) {
            computeBytesSize += CodedOutputStream.computeInt32Size(4, this.pageCount);
        }
        if ((this.bitField & 0x10) == 0x10) {
            computeBytesSize += CodedOutputStream.computeBytesSize(5, this.urlBytes());
        }
        if ((this.bitField & 0x20) == 0x20) {
            computeBytesSize += CodedOutputStream.computeBytesSize(6, this.pathBytes());
        }
        return this.memoizedSerializedSize = computeBytesSize;
    }
    
    public final String getUrl() {
        final Object url = this.url;
        if (url instanceof String) {
            return (String)url;
        }
        final ByteString bytes = (ByteString)url;
        final String value = bytes.toStringUtf8();
        if (Internal.isValidUtf8(bytes)) {
            this.url = value;
        }
        return value;
    }
    
    public final boolean hasPath() {
        return (this.bitField & 0x20) == 0x20;
    }
    
    public final String getPath() {
        final Object path = this.path;
        if (path instanceof String) {
            return (String)path;
        }
        final ByteString bytes = (ByteString)path;
        final String value = bytes.toStringUtf8();
        if (Internal.isValidUtf8(bytes)) {
            this.path = value;
        }
        return value;
    }
    
    // Number, title, summary and page count are required.
    public final boolean isInitialized() {
        final byte initialized = this.memoizedIsInitialized;
        if (initialized != -1) {
            return initialized == 1;
        }
        // Checks stop at the first missing field and cache 0; url and path are optional and never
        // checked.
        if (!this.hasNumber()) {
            this.memoizedIsInitialized = 0;
            return false;
        }
        if (!this.hasTitle()) {
            this.memoizedIsInitialized = 0;
            return false;
        }
        if (!this.hasSummary()) {
            this.memoizedIsInitialized = 0;
            return false;
        }
        if (!this.hasPageCount()) {
            this.memoizedIsInitialized = 0;
            return false;
        }
        this.memoizedIsInitialized = 1;
        return true;
    }
    
    static {
        (DEFAULT_INSTANCE = new Entry('\0')).number = 0;
        Entry.DEFAULT_INSTANCE.title = "";
        Entry.DEFAULT_INSTANCE.summary = "";
        Entry.DEFAULT_INSTANCE.pageCount = 0;
        Entry.DEFAULT_INSTANCE.url = "";
        Entry.DEFAULT_INSTANCE.path = "";
    }
}
