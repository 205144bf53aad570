/*
 * Assembles a ShelfPage from protobuf input: mergeFrom loops over tags, building each field 1
 * record as a Book and appending it, reading field 2 into total, and skipping other fields until
 * the input ends or skipField reports a stop. build publishes entries as an unmodifiable list and
 * maps the total bit onto the page, buildParsed also rejects a page whose isInitialized is false,
 * and clone yields a new builder holding the same content.
 */
package com.sylevo.reader.proto;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.UninitializedMessageException;
import protolite.GeneratedMessageLite;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Builder for ShelfPage, laid out like the book list builder: bit 0x1 says entries is this
 * builder's own mutable copy, and bit 0x2 says total was read.
 */
public final class ShelfPageBuilder extends GeneratedMessageLite.Builder
{
	private int bitField;
	private List entries;
	private int total;

	ShelfPageBuilder()
	{
		this.entries = Collections.emptyList();
	}

	// Builds the message and fails if it is missing required fields.
	final ShelfPage buildParsed() throws InvalidProtocolBufferException {
		ShelfPage localShelfPage = this.build();
		if (!localShelfPage.isInitialized())
			throw new UninitializedMessageException(Collections.emptyList()).asInvalidProtocolBufferException();
		return localShelfPage;
	}

	@Override
	public final ShelfPageBuilder mergeFrom(CodedInputStream paramk, ExtensionRegistryLite paramj)
			throws IOException {
		CodedInputStream localk = paramk;
		while (true) {
			// 10 = (1 << 3) | 2 is field 1, a length-delimited Book. 16 = (2 << 3) | 0 is field
			// 2, a varint total. 0 means the input is done.
			int i = localk.readTag();
			switch (i) {
			case 0:
				return this;
			case 10:
				BookBuilder localObject = Book.newBuilder();
				readMessage(localk, localObject, paramj);
				// BookBuilder.build copies its values into a new Book, so each appended Book does
				// not change if that sub-builder is used again.
				Book localChapter = localObject.build();
				if (localChapter == null)
					throw new NullPointerException();
				ensureEntriesMutable();
				this.entries.add(localChapter);
				break;
			case 16:
				this.bitField |= 2;
				this.total = localk.readInt32();
				break;
			default:
				if (localk.skipField(i))
					break;
				return this;
			}

		}
	}

	// Copies the shared list before the first change.
	private void ensureEntriesMutable() {
		if ((0x1 & this.bitField) != 1) {
			this.entries = new ArrayList(this.entries);
			this.bitField |= 1;
		}
	}

	final ShelfPage build() {
		ShelfPage localShelfPage = new ShelfPage();
		int i = this.bitField;
		int j = 0;
		// After 0x1 is cleared, the next append in mergeFrom makes a new ArrayList instead of
		// writing into the list a page already holds, so a page returned earlier keeps its entry
		// count.
		if ((0x1 & this.bitField) == 1) {
			this.entries = Collections.unmodifiableList(this.entries);
			this.bitField = (0xFFFFFFFE & this.bitField);
		}
		localShelfPage.items = this.entries;
		// Builder bit 0x2 maps to page bit 0x1; entries carry no bit, so an empty list and an
		// absent one look the same on the page.
		if ((i & 0x2) == 2)
			j = 1;
		localShelfPage.count = this.total;
		localShelfPage.bits = j;
		return localShelfPage;
	}

	@Override
	public final Object clone() {
		return buildPartial();
	}

	private ShelfPageBuilder buildPartial() {
		ShelfPageBuilder localBuilder = new ShelfPageBuilder();
		ShelfPage localShelfPage = build();
		int i = (localShelfPage == ShelfPage
				.getDefaultInstance()) ? 1 : 0;
		if (i == 0) {
			if (!localShelfPage.items.isEmpty()) {
				if (localBuilder.entries.isEmpty()) {
					// The new builder's own list is always empty at this point, so it shares the
					// page's unmodifiable list with bit 0x1 cleared.
					localBuilder.entries = localShelfPage.items;
					localBuilder.bitField = (0xFFFFFFFE & localBuilder.bitField);
				} else {
					localBuilder.ensureEntriesMutable();
					localBuilder.entries.addAll(localShelfPage.items);
				}
			}
			if (localShelfPage.hasCount()) {
				int j = localShelfPage.getCount();
				localBuilder.bitField |= 2;
				localBuilder.total = j;
			}
		}
		return localBuilder;
	}
}
