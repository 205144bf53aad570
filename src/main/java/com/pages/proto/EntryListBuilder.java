/*
 * Collects the lists and timestamp of an EntryList from protobuf input and produces the message.
 * Parsing builds each nested Entry with a fresh EntryBuilder and appends it to one of four lists,
 * chosen by field number. The lists start as shared empty lists and are copied into an ArrayList
 * only on the first append, which bits 0x1 to 0x8 of bitField track; bit 0x10 marks the timestamp.
 * build wraps the lists read-only and clears those bits before handing them over, so a later
 * append here copies again and never changes a message already built.
 */
package com.pages.proto;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import protolite.GeneratedMessageLite;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class EntryListBuilder extends GeneratedMessageLite.Builder
{
    /**
     * Bits 0x1, 0x2, 0x4 and 0x8 mean the entries, links, images or notes list is a private
     * ArrayList this builder may modify; 0x10 means the timestamp was set.
     */
    private int bitField;
    private List<Entry> entries;
    private List<Entry> links;
    private List<Entry> images;
    private List<Entry> notes;
    private long timestamp;
    
    EntryListBuilder() {
        this.entries = Collections.emptyList();
        this.links = Collections.emptyList();
        this.images = Collections.emptyList();
        this.notes = Collections.emptyList();
    }
    
    // Reads tagged fields until the end of input or a tag that cannot be skipped.
    @Override
    public final EntryListBuilder mergeFrom(final CodedInputStream input, final ExtensionRegistryLite registry) throws IOException {
        int n;
        while (true) {
            n = input.readTag();
            if (n == 0) {
                break;
            }
            // Tags 10, 18, 26 and 34 are fields 1 to 4 with wire type 2, each a length-delimited
            // nested Entry; tag 40 is field 5 as a varint.
            if (n == 10) {
                final EntryBuilder builder = Entry.newBuilder();
                readMessage(input, builder, registry);
                // The nested Entry is built without a required-field check;
                // EntryList.isInitialized checks it later.
                final Entry build = builder.build();
                if (build == null) {
                    throw new NullPointerException();
                }
                // The first append replaces the shared empty list with a mutable copy, and later
                // appends reuse that copy.
                this.ensureEntriesIsMutable();
                this.entries.add(build);
            }
            else if (n == 18) {
                final EntryBuilder builder2 = Entry.newBuilder();
                readMessage(input, builder2, registry);
                final Entry build2 = builder2.build();
                if (build2 == null) {
                    throw new NullPointerException();
                }
                this.ensureLinksIsMutable();
                this.links.add(build2);
            }
            else if (n == 26) {
                final EntryBuilder builder3 = Entry.newBuilder();
                readMessage(input, builder3, registry);
                final Entry build3 = builder3.build();
                if (build3 == null) {
                    throw new NullPointerException();
                }
                this.ensureImagesIsMutable();
                this.images.add(build3);
            }
            else if (n == 34) {
                final EntryBuilder builder4 = Entry.newBuilder();
                readMessage(input, builder4, registry);
                final Entry build4 = builder4.build();
                if (build4 == null) {
                    throw new NullPointerException();
                }
                this.ensureNotesIsMutable();
                this.notes.add(build4);
            }
            else if (n != 40) {
                // Unknown fields are skipped; a false result, as for an end-group tag, ends
                // parsing.
                if (input.skipField(n)) {
                    continue;
                }
                break;
            }
            else {
                this.bitField |= 0x10;
                // A repeated timestamp overwrites the earlier one, so the last occurrence wins.
                this.timestamp = input.readInt64();
            }
        }
        return this;
    }
    
    private EntryListBuilder buildPartial() {
        final EntryListBuilder entryListBuilder = new EntryListBuilder();
        // Building freezes this builder's lists, so the copy can share the same read-only lists;
        // whichever builder appends first copies its list and leaves the other untouched.
        final EntryList build = this.build();
        if (build != EntryList.getDefaultInstance()) {
            if (!build.entries.isEmpty()) {
                if (entryListBuilder.entries.isEmpty()) {
                    entryListBuilder.entries = build.entries;
                    // The shared list is not owned by the new builder, so its mutable bit stays
                    // clear.
                    entryListBuilder.bitField &= 0xFFFFFFFE;
                }
                else {
                    entryListBuilder.ensureEntriesIsMutable();
                    entryListBuilder.entries.addAll(build.entries);
                }
            }
            if (!build.links.isEmpty()) {
                if (entryListBuilder.links.isEmpty()) {
                    entryListBuilder.links = build.links;
                    entryListBuilder.bitField &= 0xFFFFFFFD;
                }
                else {
                    entryListBuilder.ensureLinksIsMutable();
                    entryListBuilder.links.addAll(build.links);
                }
            }
            if (!build.images.isEmpty()) {
                if (entryListBuilder.images.isEmpty()) {
                    entryListBuilder.images = build.images;
                    entryListBuilder.bitField &= 0xFFFFFFFB;
                }
                else {
                    entryListBuilder.ensureImagesIsMutable();
                    entryListBuilder.images.addAll(build.images);
                }
            }
            if (!build.notes.isEmpty()) {
                if (entryListBuilder.notes.isEmpty()) {
                    entryListBuilder.notes = build.notes;
                    entryListBuilder.bitField &= 0xFFFFFFF7;
                }
                else {
                    entryListBuilder.ensureNotesIsMutable();
                    entryListBuilder.notes.addAll(build.notes);
                }
            }
            if (build.hasTimestamp()) {
                final long timestamp = build.getTimestamp();
                // Uses the builder's timestamp bit 0x10, not the message's 0x1.
                entryListBuilder.bitField |= 0x10;
                entryListBuilder.timestamp = timestamp;
            }
        }
        return entryListBuilder;
    }
    
    // Freezes the mutable lists and hands them to the new message.
    final EntryList build() {
        final EntryList list = new EntryList();
        // Captured before the list bits are cleared; only its timestamp bit 0x10 is read, and the
        // clearing steps never touch that bit.
        final int bitField = this.bitField;
        if ((this.bitField & 0x1) == 0x1) {
            // Wrapping the list and clearing the bit keep the message's list fixed: a later append
            // here goes through ensureEntriesIsMutable, which copies into a new ArrayList.
            this.entries = Collections.unmodifiableList(this.entries);
            this.bitField &= 0xFFFFFFFE;
        }
        list.entries = this.entries;
        if ((this.bitField & 0x2) == 0x2) {
            this.links = Collections.unmodifiableList(this.links);
            this.bitField &= 0xFFFFFFFD;
        }
        list.links = this.links;
        if ((this.bitField & 0x4) == 0x4) {
            this.images = Collections.unmodifiableList(this.images);
            this.bitField &= 0xFFFFFFFB;
        }
        list.images = this.images;
        if ((this.bitField & 0x8) == 0x8) {
            this.notes = Collections.unmodifiableList(this.notes);
            this.bitField &= 0xFFFFFFF7;
        }
        list.notes = this.notes;
        int bitField2 = 0;
        // Example: after parsing two entries and a timestamp, bitField is 0x11; the entries list
        // is frozen, bitField becomes 0x10, and the message gets bitField 1.
        if ((bitField & 0x10) == 0x10) {
            bitField2 = 1;
        }
        list.timestamp = this.timestamp;
        list.bitField = bitField2;
        return list;
    }
    
    private void ensureEntriesIsMutable() {
        if ((this.bitField & 0x1) != 0x1) {
            // Copies the current contents, whether the initial empty list or a list frozen by
            // build, so the shared original is never modified.
            this.entries = new ArrayList<Entry>(this.entries);
            this.bitField |= 0x1;
        }
    }
    
    private void ensureLinksIsMutable() {
        if ((this.bitField & 0x2) != 0x2) {
            this.links = new ArrayList<Entry>(this.links);
            this.bitField |= 0x2;
        }
    }
    
    private void ensureImagesIsMutable() {
        if ((this.bitField & 0x4) != 0x4) {
            this.images = new ArrayList<Entry>(this.images);
            this.bitField |= 0x4;
        }
    }
    
    private void ensureNotesIsMutable() {
        if ((this.bitField & 0x8) != 0x8) {
            this.notes = new ArrayList<Entry>(this.notes);
            this.bitField |= 0x8;
        }
    }
    
    @Override
    public final Object clone() {
        // Returns a new builder that shares this one's frozen lists, not a message.
        return this.buildPartial();
    }
}
