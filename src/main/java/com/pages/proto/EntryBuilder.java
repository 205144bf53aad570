/*
 * Collects the values of an Entry, either parsed from protobuf input or copied from another
 * builder, and produces Entry instances from them. Presence is tracked in bitField at the same bit
 * positions Entry uses, so build can copy the bits one for one. Text fields start as empty Strings
 * and become ByteStrings when parsed, and Entry's getters decode them later.
 */
package com.pages.proto;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import protolite.GeneratedMessageLite;
import java.io.IOException;

public final class EntryBuilder extends GeneratedMessageLite.Builder
{
    /**
     * Bits 0x1 to 0x20 mark number, title, summary, page count, url and path as set.
     */
    private int bitField;
    private int number;
    private Object title;
    private Object summary;
    private int pageCount;
    private Object url;
    private Object path;
    
    EntryBuilder() {
        this.title = "";
        this.summary = "";
        this.url = "";
        this.path = "";
    }
    
    // Reads tagged fields until the end of input or a tag that cannot be skipped.
    private EntryBuilder mergeFrom(final CodedInputStream input) throws IOException {
        int n;
        while (true) {
            // Each tag is the field number shifted left three bits plus the wire type: 8 and 32
            // are fields 1 and 4 as varints, and 18, 26, 42 and 50 are fields 2, 3, 5 and 6 as
            // length-delimited bytes. A tag of 0 means the input ended.
            n = input.readTag();
            if (n == 0) {
                break;
            }
            if (n == 8) {
                this.bitField |= 0x1;
                // A repeated field overwrites the earlier value, so the last occurrence wins.
                this.number = input.readInt32();
            }
            else if (n == 18) {
                this.bitField |= 0x2;
                this.title = input.readBytes();
            }
            else if (n == 26) {
                this.bitField |= 0x4;
                this.summary = input.readBytes();
            }
            else if (n == 32) {
                this.bitField |= 0x8;
                this.pageCount = input.readInt32();
            }
            else if (n == 42) {
                this.bitField |= 0x10;
                this.url = input.readBytes();
            }
            else if (n != 50) {
                // Unknown fields are skipped and dropped; when skipField returns false, as it does
                // for an end-group tag, parsing stops.
                if (input.skipField(n)) {
                    continue;
                }
                break;
            }
            else {
                this.bitField |= 0x20;
                this.path = input.readBytes();
            }
        }
        return this;
    }
    
    private EntryBuilder buildPartial() {
        final EntryBuilder entryBuilder = new EntryBuilder();
        // Building a snapshot and copying each present field into a fresh builder gives an
        // independent copy; text comes through the getters, so the copy holds decoded Strings.
        final Entry build = this.build();
        if (build != Entry.getDefaultInstance()) {
            if (build.hasNumber()) {
                final int number = build.getNumber();
                entryBuilder.bitField |= 0x1;
                entryBuilder.number = number;
            }
            if (build.hasTitle()) {
                final String title = build.getTitle();
                if (title == null) {
                    throw new NullPointerException();
                }
                entryBuilder.bitField |= 0x2;
                entryBuilder.title = title;
            }
            if (build.hasSummary()) {
                final String summary = build.getSummary();
                if (summary == null) {
                    throw new NullPointerException();
                }
                entryBuilder.bitField |= 0x4;
                entryBuilder.summary = summary;
            }
            if (build.hasPageCount()) {
                final int pageCount = build.getPageCount();
                entryBuilder.bitField |= 0x8;
                entryBuilder.pageCount = pageCount;
            }
            if (build.hasUrl()) {
                final String url = build.getUrl();
                if (url == null) {
                    throw new NullPointerException();
                }
                entryBuilder.bitField |= 0x10;
                entryBuilder.url = url;
            }
            if (build.hasPath()) {
                final String path = build.getPath();
                if (path == null) {
                    throw new NullPointerException();
                }
                entryBuilder.bitField |= 0x20;
                entryBuilder.path = path;
            }
        }
        return entryBuilder;
    }
    
    @Override
    public final GeneratedMessageLite.Builder mergeFrom(final CodedInputStream input, final ExtensionRegistryLite registry) throws IOException {
        // The extension registry is not used; parsing goes to the private overload.
        return this.mergeFrom(input);
    }
    
    public final Entry build() {
        // Every value is copied whether or not its bit is set, so only the bits decide what counts
        // as present; no required-field check happens here.
        final Entry entry = new Entry();
        final int bitField = this.bitField;
        int n = 0;
        if ((bitField & 0x1) == 0x1) {
            n = 1;
        }
        entry.number = this.number;
        if ((this.bitField & 0x2) == 0x2) {
            n |= 0x2;
        }
        entry.title = this.title;
        if ((this.bitField & 0x4) == 0x4) {
            n |= 0x4;
        }
        entry.summary = this.summary;
        if ((this.bitField & 0x8) == 0x8) {
            n |= 0x8;
        }
        entry.pageCount = this.pageCount;
        if ((this.bitField & 0x10) == 0x10) {
            n |= 0x10;
        }
        entry.url = this.url;
        if ((this.bitField & 0x20) == 0x20) {
            n |= 0x20;
        }
        entry.path = this.path;
        // Example: a builder that parsed tags 8 and 18 has bitField 0x3, so the entry gets 0x3 and
        // hasNumber and hasTitle return true.
        entry.bitField = n;
        return entry;
    }
    
    @Override
    public final Object clone() {
        // Returns a new EntryBuilder, not a message.
        return this.buildPartial();
    }
}
