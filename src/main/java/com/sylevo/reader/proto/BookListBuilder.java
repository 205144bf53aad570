/*
 * Collects a BookList from tagged input: each field 1 record is built as a BookEntry and appended
 * to items, and field 2 sets total. bitField bit 0x1 means items is this builder's private
 * ArrayList and bit 0x2 means total was read. build hands the list over as an unmodifiable view
 * and clears 0x1, so the next append copies it first and an earlier BookList never sees later
 * entries.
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

public final class BookListBuilder extends GeneratedMessageLite.Builder
{
	private int bitField;
	private List items;
	private int total;

	BookListBuilder()
	{
		this.items = Collections.emptyList();
	}

	// Builds the message and fails if it is missing required fields.
	final BookList buildParsed() throws InvalidProtocolBufferException {
		BookList localChapterList = this.build();
		if (!localChapterList.isInitialized())
			throw new UninitializedMessageException(Collections.emptyList()).asInvalidProtocolBufferException();
		return localChapterList;
	}

	@Override
	public final BookListBuilder mergeFrom(CodedInputStream paramk, ExtensionRegistryLite paramj)
			throws IOException {
		CodedInputStream localk = paramk;
		while (true) {
			int i = localk.readTag();
			switch (i) {
			case 0:
				return this;
			case 10:
				BookEntryBuilder localObject = BookEntry.newBuilder();
				readMessage(localk, localObject, paramj);
				BookEntry localProgress = localObject.build();
				if (localProgress == null)
					throw new NullPointerException();
				ensureItemsMutable();
				this.items.add(localProgress);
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
	private void ensureItemsMutable() {
		if ((0x1 & this.bitField) != 1) {
			this.items = new ArrayList(this.items);
			this.bitField |= 1;
		}
	}

	final BookList build() {
		BookList localChapterList = new BookList();
		int i = this.bitField;
		int j = 0;
		if ((0x1 & this.bitField) == 1) {
			this.items = Collections.unmodifiableList(this.items);
			this.bitField = (0xFFFFFFFE & this.bitField);
		}
		localChapterList.chapters = this.items;
		// Builder bit 0x2 becomes message bit 0x1, the only presence bit BookList receives; items
		// has none.
		if ((i & 0x2) == 2)
			j = 1;
		localChapterList.chapterCount = this.total;
		localChapterList.bitField = j;
		return localChapterList;
	}

	@Override
	public final Object clone() {
		return buildPartial();
	}

	private BookListBuilder buildPartial() {
		BookListBuilder localBuilder = new BookListBuilder();
		BookList localChapterList = build();
		int i = (localChapterList == BookList.getDefaultInstance()) ? 1 : 0;
		if (i == 0) {
			if (!localChapterList.chapters.isEmpty()) {
				if (localBuilder.items.isEmpty()) {
					// The fresh builder's list is empty here, so it takes the built list by
					// reference with bit 0x1 clear, and its first append will copy it.
					localBuilder.items = localChapterList.chapters;
					localBuilder.bitField = (0xFFFFFFFE & localBuilder.bitField);
				} else {
					localBuilder.ensureItemsMutable();
					localBuilder.items.addAll(localChapterList.chapters);
				}
			}
			if (localChapterList.hasChapterCount()) {
				int j = localChapterList.getChapterCount();
				localBuilder.bitField |= 2;
				localBuilder.total = j;
			}
		}
		return localBuilder;
	}
}
