/*
 * Parses a BookSummaryItem from protobuf input. It reads an int32 field 1 into type and string
 * fields 2 and 3 into title and author, setting one bitField bit per field read. toPageRequest
 * copies the values and bits into a new BookSummaryItem. clone builds that message and copies back
 * each field marked present into a fresh builder.
 */
package com.sylevo.reader.proto;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import protolite.GeneratedMessageLite;
import java.io.IOException;

public final class BookSummaryItemBuilder extends GeneratedMessageLite.Builder {
	
	private int bitField;
	private int type;
	private Object title = "";
	private Object author = "";

	BookSummaryItemBuilder() {
	}

	private BookSummaryItemBuilder mergeFrom(CodedInputStream input) throws IOException {
		while (true) {
			int tag = input.readTag();
			switch (tag) {
			case 0:
				// end of input
				return this;
			// A tag is the field number shifted left by 3, joined with the wire type. So 8 is
			// field 1 as a varint, 18 is field 2 length-delimited and 26 is field 3
			// length-delimited, and 0 means the input has ended.
			case 8:
				bitField |= 1;
				type = input.readInt32();
				break;
			case 18:
				bitField |= 2;
				// The raw ByteString is kept; it is not decoded to a String here.
				title = input.readBytes();
				break;
			case 26:
				bitField |= 4;
				author = input.readBytes();
				break;
			default:
				// unknown field: stop once it can no longer be skipped
				if (!input.skipField(tag)) {
					return this;
				}
				break;
			}
		}
	}

	private BookSummaryItemBuilder copy() {
		BookSummaryItemBuilder proto = new BookSummaryItemBuilder();
		BookSummaryItem page = toPageRequest();
		// Only fields whose has-bit is set are copied, so the clone carries the same bits as this
		// builder.
		if (page != BookSummaryItem.getDefaultInstance()) {
			if (page.hasNumber()) {
				int number = page.getNumber();
				proto.bitField |= 1;
				proto.type = number;
			}
			if (page.hasTitle()) {
				String title = page.getTitle();
				if (title == null) {
					throw new NullPointerException();
				}
				proto.bitField |= 2;
				proto.title = title;
			}
			if (page.hasAuthor()) {
				String author = page.getAuthor();
				if (author == null) {
					throw new NullPointerException();
				}
				proto.bitField |= 4;
				proto.author = author;
			}
		}
		return proto;
	}

	@Override
	public final GeneratedMessageLite.Builder mergeFrom(CodedInputStream data, ExtensionRegistryLite registry) throws IOException {
		return mergeFrom(data);
	}

	public final BookSummaryItem toPageRequest() {
		BookSummaryItem page = new BookSummaryItem();
		// Bits pass through one-for-one, while values are copied whether set or not. With bitField
		// 2, the item gets bits 2, number 0 and author "".
		int i = bitField;
		int flag = 0;
		if ((i & 1) == 1) { flag |= 1; }
		page.number = type;
		if ((i & 2) == 2) { flag |= 2; }
		page.title = title;
		if ((i & 4) == 4) { flag |= 4; }
		page.author = author;
		page.bits = flag;
		return page;
	}

	@Override
	public final Object clone() { return copy(); }
}
