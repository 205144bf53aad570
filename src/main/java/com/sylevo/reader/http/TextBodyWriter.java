/*
 * Writes the stored text as UTF-8 bytes into the request body and then closes the stream; a null
 * text makes writeTo throw NullPointerException.
 */
package com.sylevo.reader.http;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.ContentProducer;

/**
 * Writes the text as UTF-8 bytes.
 *
 */
final class TextBodyWriter implements ContentProducer {

	private NetService owner;
	private String text;

	TextBodyWriter(NetService context, String text) {
		this.owner = context;
		this.text = text;
	}

	@Override
	public final void writeTo(OutputStream outStream) throws IOException {
		outStream.write(this.text.getBytes("utf-8"));
		outStream.close();
	}
}
