/*
 * Holds four ordered lists of Entry messages, written as fields 1 to 4, plus a timestamp as field
 * 5, and serializes them in protobuf wire format. Instances come from EntryListBuilder.build,
 * usually through parseFrom. parseFrom rejects a result that lacks its timestamp or holds any
 * Entry without its required fields. Only the timestamp has a presence bit; a list counts as
 * present by being non-empty. The serialized size and the initialization result are each computed
 * once and cached.
 */
package com.pages.proto;

import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.UninitializedMessageException;
import protolite.GeneratedMessageLite;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;

public final class EntryList extends GeneratedMessageLite
{
    private byte memoizedIsInitialized;
    private int memoizedSerializedSize;
    /**
     * Only bit 0x1 is used, marking the timestamp as present; the builder maps its own bit 0x10 to
     * it.
     */
    int bitField;
    /**
     * Lists set by EntryListBuilder.build are read-only, either a shared empty list or a frozen
     * view, and the getters return them directly.
     */
    List<Entry> entries;
    List<Entry> links;
    List<Entry> images;
    List<Entry> notes;
    long timestamp;
    private static final EntryList DEFAULT_INSTANCE;
    
    EntryList() {
        this.memoizedIsInitialized = -1;
        this.memoizedSerializedSize = -1;
    }
    
    private EntryList(final byte b) {
        this.memoizedIsInitialized = -1;
        this.memoizedSerializedSize = -1;
    }
    
    private EntryList(final char c) {
        super((byte)0);
        this.memoizedIsInitialized = -1;
        this.memoizedSerializedSize = -1;
    }
    
    public static EntryList getDefaultInstance() {
        return EntryList.DEFAULT_INSTANCE;
    }
    
    public static EntryList parseFrom(final InputStream inputStream) throws IOException {
        final EntryListBuilder entryListBuilder = (EntryListBuilder)new EntryListBuilder().mergeFrom(inputStream);
        final EntryList build = entryListBuilder.build();
        // A missing timestamp or an incomplete nested Entry becomes an
        // InvalidProtocolBufferException, an IOException, with an empty list of missing field
        // names.
        if (build.isInitialized()) {
            return build;
        }
        throw new UninitializedMessageException(Collections.emptyList()).asInvalidProtocolBufferException();
    }
    
    @Override
    public final void writeTo(final CodedOutputStream output) throws IOException {
        // Computing the size first fills the cache before any bytes are written.
        this.getSerializedSize();
        // Every element is written under its list's field number: all entries first, then links,
        // images and notes. The reader appends in the same order, so each list keeps its order
        // across a round trip.
        for (int j = 0; j < this.entries.size(); ++j) {
            writeMessage(output, 1, this.entries.get(j));
        }
        for (int k = 0; k < this.links.size(); ++k) {
            writeMessage(output, 2, this.links.get(k));
        }
        for (int l = 0; l < this.images.size(); ++l) {
            writeMessage(output, 3, this.images.get(l));
        }
        for (int n = 0; n < this.notes.size(); ++n) {
            writeMessage(output, 4, this.notes.get(n));
        }
        // The timestamp is written only when present, so an absent timestamp and a timestamp of 0
        // serialize differently.
        if ((this.bitField & 0x1) == 0x1) {
            output.writeInt64(5, this.timestamp);
        }
    }
    
    public final List<Entry> getEntriesList() {
        return this.entries;
    }
    
    public final int getEntriesCount() {
        return this.entries.size();
    }
    
    public final List<Entry> getLinksList() {
        return this.links;
    }
    
    public final int getLinksCount() {
        return this.links.size();
    }
    
    public final List<Entry> getImagesList() {
        return this.images;
    }
    
    public final int getImagesCount() {
        return this.images.size();
    }
    
    public final List<Entry> getNotesList() {
        return this.notes;
    }
    
    public final int getNotesCount() {
        return this.notes.size();
    }
    
    public final boolean hasTimestamp() {
        return (this.bitField & 0x1) == 0x1;
    }
    
    @Override
    public final int getSerializedSize() {
        int computeMessageSize = this.memoizedSerializedSize;
        if (computeMessageSize != -1) {
            return computeMessageSize;
        }
        computeMessageSize = 0;
        for (int n = 0; n < this.entries.size(); ++n) {
            computeMessageSize = computeMessageSize + computeMessageSize(1, this.entries.get(n)) + 0;
        }
        for (int j = 0; j < this.links.size(); ++j) {
            computeMessageSize = computeMessageSize + computeMessageSize(2, this.links.get(j)) + 0;
        }
        for (int k = 0; k < this.images.size(); ++k) {
            computeMessageSize = computeMessageSize + computeMessageSize(3, this.images.get(k)) + 0;
        }
        for (int l = 0; l < this.notes.size(); ++l) {
            computeMessageSize = computeMessageSize + computeMessageSize(4, this.notes.get(l)) + 0;
        }
        if ((this.bitField & 0x1) == 0x1) {
            // Example: a timestamp of 1000 adds one tag byte and a two-byte varint, 3 bytes in
            // all.
            computeMessageSize = computeMessageSize + CodedOutputStream.computeInt64Size(5, this.timestamp) + 0;
        }
        return this.memoizedSerializedSize = computeMessageSize;
    }
    
    public final long getTimestamp() {
        return this.timestamp;
    }
    
    // The timestamp is required and every contained entry must be initialized.
    public final boolean isInitialized() {
        final byte initialized = this.memoizedIsInitialized;
        if (initialized == -1) {
            // Without a timestamp the result is false whatever the lists hold. With one, empty
            // lists pass, and each nested Entry is checked in turn until the first failure, which
            // caches 0.
            if (this.hasTimestamp()) {
                for (int i = 0; i < this.getEntriesCount(); ++i) {
                    if (!this.entries.get(i).isInitialized()) {
                        this.memoizedIsInitialized = 0;
                        return false;
                    }
                }
                for (int j = 0; j < this.getLinksCount(); ++j) {
                    if (!this.links.get(j).isInitialized()) {
                        this.memoizedIsInitialized = 0;
                        return false;
                    }
                }
                for (int k = 0; k < this.getImagesCount(); ++k) {
                    if (!this.images.get(k).isInitialized()) {
                        this.memoizedIsInitialized = 0;
                        return false;
                    }
                }
                for (int l = 0; l < this.getNotesCount(); ++l) {
                    if (!this.notes.get(l).isInitialized()) {
                        this.memoizedIsInitialized = 0;
                        return false;
                    }
                }
                this.memoizedIsInitialized = 1;
                return true;
            }
            this.memoizedIsInitialized = 0;
            return false;
        }
        else {
            // Cached values are 1 for initialized and 0 otherwise.
            if (initialized == 1) {
                return true;
            }
            return false;
        }
    }
    
    static {
        (DEFAULT_INSTANCE = new EntryList('\0')).entries = Collections.emptyList();
        EntryList.DEFAULT_INSTANCE.links = Collections.emptyList();
        EntryList.DEFAULT_INSTANCE.images = Collections.emptyList();
        EntryList.DEFAULT_INSTANCE.notes = Collections.emptyList();
        EntryList.DEFAULT_INSTANCE.timestamp = 0L;
    }
}
