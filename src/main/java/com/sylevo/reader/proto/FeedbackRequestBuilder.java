/*
 * Builds a FeedbackRequest. The builder gets its three string fields (title, author and
 * description) either by parsing fields 1, 2 and 3 from protobuf input or from the setters.
 * buildPartialValue puts them into the message's filePath, mimeType and checksum with the same
 * presence bits. build returns that message only when it passes isInitialized. clone rebuilds a
 * builder from a partial value through the setters.
 */
package com.sylevo.reader.proto;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.UninitializedMessageException;
import protolite.GeneratedMessageLite;
import java.util.Collections;
import java.io.IOException;

public final class FeedbackRequestBuilder extends GeneratedMessageLite.Builder {

	private int bitField;
	private Object title = "";
	private Object author = "";
	private Object description = "";

	FeedbackRequestBuilder() {
	}

	private FeedbackRequestBuilder mergeFrom(CodedInputStream input) throws IOException {
		while (true) {
			int tag = input.readTag();
			switch (tag) {
			case 0:
				// end of input
				return this;
			// Tag 10 is field 1 with wire type 2 (1 << 3 | 2); 18 and 26 are fields 2 and 3.
			case 10:
				bitField |= 1;
				title = input.readBytes();
				break;
			case 18:
				bitField |= 2;
				author = input.readBytes();
				break;
			case 26:
				bitField |= 4;
				description = input.readBytes();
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

	private FeedbackRequestBuilder copy() {
		FeedbackRequestBuilder proto = new FeedbackRequestBuilder();
		// Each field goes back through its setter, which sets the matching bit again, so the clone
		// keeps the same presence bits.
		FeedbackRequest value = buildPartialValue();
		if (value != FeedbackRequest.getDefaultInstance()) {
			if (value.hasFilePath()) {
				proto.setTitle(value.getFilePath());
			}
			if (value.hasMimeType()) {
				proto.setAuthor(value.getMimeType());
			}
			if (value.hasChecksum()) {
				proto.setDescription(value.getChecksum());
			}
		}
		return proto;
	}

	private FeedbackRequest buildPartialValue() {
		FeedbackRequest value = new FeedbackRequest();
		int i = bitField;
		int flag = 0;
		if ((i & 1) == 1) {
			flag |= 1;
		}
		// Values are copied even when their bit is clear, so an unset title reaches filePath as
		// "".
		value.filePath = title;
		if ((i & 2) == 2) {
			flag |= 2;
		}
		value.mimeType = author;
		if ((i & 4) == 4) {
			flag |= 4;
		}
		value.checksum = description;
		value.bits = flag;
		return value;
	}

	public final FeedbackRequestBuilder setTitle(String title) {
		// Null is rejected before the bit is set, so a failed call leaves the builder unchanged.
		if (title == null) {
			throw new NullPointerException();
		}
		bitField |= 1;
		this.title = title;
		return this;
	}

	@Override
	public final GeneratedMessageLite.Builder mergeFrom(CodedInputStream data, ExtensionRegistryLite registry)
			throws IOException {
		return mergeFrom(data);
	}

	public final FeedbackRequestBuilder setAuthor(String author) {
		if (author == null) {
			throw new NullPointerException();
		}
		// Calling the setter again overwrites the value and keeps the bit set; setters return this
		// for chaining.
		bitField |= 2;
		this.author = author;
		return this;
	}

	/**
	 * Returns the value only when isInitialized() passes; otherwise throws UninitializedMessageException.
	 */
	public final FeedbackRequest build() {
		FeedbackRequest buildPartialValue = buildPartialValue();
		if (buildPartialValue.isInitialized()) {
			return buildPartialValue;
		}
		// The exception carries an empty list of missing field names.
		throw new UninitializedMessageException(Collections.emptyList());
	}

	public final FeedbackRequestBuilder setDescription(String description) {
		if (description == null) {
			throw new NullPointerException();
		}
		bitField |= 4;
		this.description = description;
		return this;
	}

	@Override
	public final Object clone() {
		return copy();
	}
}
