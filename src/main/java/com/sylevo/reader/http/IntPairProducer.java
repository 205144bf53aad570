/*
 * Builds a 10-byte binary request body from a numeric text id and two ints. The id and count are
 * written as four bytes each and the size as two, always least significant byte first, and the
 * stream is closed afterwards.
 */
package com.sylevo.reader.http;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.ContentProducer;

final class IntPairProducer implements ContentProducer {

	private NetService config;
	private String text;
	private int count, size;

	IntPairProducer(NetService config, String text, int count, int size) {
		this.config = config;
		this.text = text;
		this.count = count;
		this.size = size;
	}

	public final void writeTo(OutputStream out) throws IOException {
		// Integer.parseInt throws NumberFormatException if text is not a decimal int, and then
		// nothing is written.
		int id = Integer.parseInt(text);
		// Little-endian order: an id of 258 gives bytes 02 01 00 00.
		out.write(id & 0xff);
		out.write((id >>> 8) & 0xff);
		out.write((id >>> 16) & 0xff);
		out.write((id >>> 24) & 0xff);
		out.write(count & 0xff);
		out.write((count >>> 8) & 0xff);
		out.write((count >>> 16) & 0xff);
		out.write((count >>> 24) & 0xff);
		// Only the low 16 bits of size go out, least significant first.
		out.write(size & 0xff);
		out.write((size >>> 8) & 0xff);
		out.close();
	}
}
