package com.pages.proto;

import com.a.a.e;
import com.a.a.f;
import com.a.a.i;
import com.a.a.m;

import java.io.IOException;

/**
 * Holds six optional fields whose presence is tracked in bitField: 0x1 number, 0x2 title, 0x4
 * summary, 0x8 page count, 0x10 url, 0x20 path. A field whose bit is clear is neither written nor
 * counted in the size, whatever value it holds.
 */
public final class Entry extends m
{
    private byte memoizedIsInitialized;
    private int memoizedSerializedSize;
    int bitField;
    int number;
    Object title;
    Object summary;
    int pageCount;
    Object url;
    Object path;
    private static final Entry DEFAULT_INSTANCE;
    
    Entry() {
        // -1 marks both caches as not yet computed. isInitialized later stores 0 or 1 here, and
        // k() stores the byte count.
        this.memoizedIsInitialized = -1;
        this.memoizedSerializedSize = -1;
    }
    
    private Entry(final byte b) {
        this.memoizedIsInitialized = -1;
        this.memoizedSerializedSize = -1;
    }
    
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
    private e titleBytes() {
        final Object title = this.title;
        if (title instanceof String) {
            final e bytes = e.a((String)title);
            // The field now holds bytes, so the next getTitle decodes them again and, if they are
            // valid UTF-8, swaps the String back in.
            this.title = bytes;
            return bytes;
        }
        return (e)title;
    }
    
    private e summaryBytes() {
        final Object summary = this.summary;
        if (summary instanceof String) {
            final e bytes = e.a((String)summary);
            this.summary = bytes;
            return bytes;
        }
        return (e)summary;
    }
    
    private e urlBytes() {
        final Object url = this.url;
        if (url instanceof String) {
            final e bytes = e.a((String)url);
            this.url = bytes;
            return bytes;
        }
        return (e)url;
    }
    
    private e pathBytes() {
        final Object path = this.path;
        if (path instanceof String) {
            final e bytes = e.a((String)path);
            this.path = bytes;
            return bytes;
        }
        return (e)path;
    }
    
    @Override
    public final void a(final i output) throws IOException {
        // The total size is computed and cached before any field is written. Fields go out in
        // ascending field number.
        this.k();
        if ((this.bitField & 0x1) == 0x1) {
            output.a(1, this.number);
        }
        if ((this.bitField & 0x2) == 0x2) {
            output.a(2, this.titleBytes());
        }
        if ((this.bitField & 0x4) == 0x4) {
            output.a(3, this.summaryBytes());
        }
        if ((this.bitField & 0x8) == 0x8) {
            output.a(4, this.pageCount);
        }
        if ((this.bitField & 0x10) == 0x10) {
            output.a(5, this.urlBytes());
        }
        if ((this.bitField & 0x20) == 0x20) {
            output.a(6, this.pathBytes());
        }
    }
    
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
        final e bytes = (e)title;
        final String value = bytes.b();
        // Invalid UTF-8 leaves the bytes in place, so serializing writes back exactly the bytes
        // that were read rather than the decoded text.
        if (f.a(bytes)) {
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
        final e bytes = (e)summary;
        final String value = bytes.b();
        if (f.a(bytes)) {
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
    public final int k() {
        // Once stored, the size is returned without looking at the fields again, so a field
        // changed after the first call leaves it stale.
        int computeBytesSize = this.memoizedSerializedSize;
        if (computeBytesSize != -1) {
            return computeBytesSize;
        }
        computeBytesSize = 0;
        if ((this.bitField & 0x1) == 0x1) {
            computeBytesSize = 0 + i.b(1, this.number);
        }
        if ((this.bitField & 0x2) == 0x2) {
            computeBytesSize += i.b(2, this.titleBytes());
        }
        if ((this.bitField & 0x4) == 0x4) {
            computeBytesSize += i.b(3, this.summaryBytes());
        }
        if ((this.bitField & 0x8) == 0x8) {
            computeBytesSize += i.b(4, this.pageCount);
        }
        if ((this.bitField & 0x10) == 0x10) {
            computeBytesSize += i.b(5, this.urlBytes());
        }
        if ((this.bitField & 0x20) == 0x20) {
            computeBytesSize += i.b(6, this.pathBytes());
        }
        return this.memoizedSerializedSize = computeBytesSize;
    }
    
    public final String getUrl() {
        final Object url = this.url;
        if (url instanceof String) {
            return (String)url;
        }
        final e bytes = (e)url;
        final String value = bytes.b();
        if (f.a(bytes)) {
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
        final e bytes = (e)path;
        final String value = bytes.b();
        if (f.a(bytes)) {
            this.path = value;
        }
        return value;
    }
    
    // Number, title, summary and page count are required.
    public final boolean isInitialized() {
        // Only the first check does any work; later calls return the stored 0 or 1. URL and path
        // may be absent.
        final byte initialized = this.memoizedIsInitialized;
        if (initialized != -1) {
            return initialized == 1;
        }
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
        // The default has no presence bits set, so every has method returns false on it, while the
        // getters return empty strings and zeros.
        Entry.DEFAULT_INSTANCE.title = "";
        Entry.DEFAULT_INSTANCE.summary = "";
        Entry.DEFAULT_INSTANCE.pageCount = 0;
        Entry.DEFAULT_INSTANCE.url = "";
        Entry.DEFAULT_INSTANCE.path = "";
    }
}
