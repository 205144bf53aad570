package com.sylevo.reader.proto;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import protolite.GeneratedMessageLite;
import java.io.IOException;

/**
 * Builder for Book. Bit 1 << (n - 1) of bitField marks field n as read: index 1, title 2, url
 * 3, wordCount 4, pageCount 5, summary 6.
 */
public final class BookBuilder extends GeneratedMessageLite.Builder
{
	private int bitField;
	private int index;
	/**
	 * String fields start as "", so an unset one is never null in the built Book.
	 */
	private Object title = "";

	BookBuilder()
	{
	}

	private BookBuilder mergeFrom(CodedInputStream paramk) throws IOException {
		CodedInputStream localk = paramk;
		while (true) {
			// Tag = field << 3 | wire type. 8, 32 and 40 are varint fields 1, 4 and 5; 18, 26 and
			// 50 are length-delimited fields 2, 3 and 6. 0 ends the input.
			int i = localk.readTag();
			switch (i) {
			case 0:
				return this;
			case 8:
				this.bitField |= 1;
				this.index = localk.readInt32();
				break;
			case 18:
				this.bitField |= 2;
				this.title = localk.readBytes();
				break;
			case 26:
				this.bitField |= 4;
				this.url = localk.readBytes();
				break;
			case 32:
				this.bitField |= 8;
				this.wordCount = localk.readInt32();
				break;
			case 40:
				this.bitField |= 16;
				this.pageCount = localk.readInt32();
				break;
			case 50:
				this.bitField |= 32;
				this.summary = localk.readBytes();
				break;
			default:
				if (localk.skipField(i))
					break;
				return this;
			}

		}
	}

	private int pageCount;
	private Object url = "";
	private int wordCount;
	private Object summary = "";

	public final Book build() {
		Book localChapter = new Book();
		int i = this.bitField;
		// Bits carry over one for one: builder 0x21 gives a Book with index and summary marked
		// present. Values are copied whether or not their bit is set.
		int j = 0;
		if ((i & 0x1) == 1) {
			j = 0x0 | 0x1;
		}
		localChapter.index = this.index;
		if ((i & 0x2) == 2) {
			j |= 2;
		}
		localChapter.title = this.title;
		if ((i & 0x4) == 4) {
			j |= 4;
		}
		localChapter.url = this.url;
		if ((i & 0x8) == 8) {
			j |= 8;
		}
		localChapter.wordCount = this.wordCount;
		if ((i & 0x10) == 16) {
			j |= 16;
		}
		localChapter.pageCount = this.pageCount;
		if ((i & 0x20) == 32) {
			j |= 32;
		}
		localChapter.summary = this.summary;
		localChapter.bitField = j;
		return localChapter;
	}

	@Override
	public final Object clone() {
		return copy();
	}

	/**
	 * Builds from this builder's state into a new one, copying only the fields the Book reports
	 * as present. A null title, url or summary throws before its bit is set.
	 */
	private BookBuilder copy() {
		BookBuilder localChapterBuilder2 = new BookBuilder();
		Book localChapter = build();
		int i = (localChapter == Book.getDefaultInstance()) ? 1 : 0;
		if (i == 0) {
			if (localChapter.hasIndex()) {
				int j = localChapter.getIndex();
				localChapterBuilder2.bitField |= 1;
				localChapterBuilder2.index = j;
			}
			if (localChapter.hasTitle()) {
				String str3 = localChapter.getTitle();
				if (str3 == null)
					throw new NullPointerException();
				localChapterBuilder2.bitField |= 2;
				localChapterBuilder2.title = str3;
			}
			if (localChapter.hasUrl()) {
				String str2 = localChapter.getUrl();
				if (str2 == null)
					throw new NullPointerException();
				localChapterBuilder2.bitField |= 4;
				localChapterBuilder2.url = str2;
			}
			if (localChapter.hasWordCount()) {
				int k = localChapter.getWordCount();
				localChapterBuilder2.bitField |= 8;
				localChapterBuilder2.wordCount = k;
			}
			if (localChapter.hasPageCount()) {
				int m = localChapter.getPageCount();
				localChapterBuilder2.bitField |= 16;
				localChapterBuilder2.pageCount = m;
			}
			if (localChapter.hasSummary()) {
				String str1 = localChapter.getSummary();
				if (str1 == null)
					throw new NullPointerException();
				localChapterBuilder2.bitField |= 32;
				localChapterBuilder2.summary = str1;
			}
		}
		return localChapterBuilder2;
	}

	@Override
	public final GeneratedMessageLite.Builder mergeFrom(CodedInputStream paramk, ExtensionRegistryLite paramj)
			throws IOException {
		return mergeFrom(paramk);
	}
}
