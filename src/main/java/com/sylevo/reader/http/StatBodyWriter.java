/*
 * Writes a query as a binary HTTP request body: a one-byte length, the UTF-8 name, the query type
 * parsed to a four-byte little-endian int, a two-byte page size and a four-byte collation type;
 * writeTo does all the work after the constructor stores values.
 */
package com.sylevo.reader.http;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.ContentProducer;

/**
 * A binary body writer.
 *
 */
final class StatBodyWriter implements ContentProducer {

	private NetService owner;
	private String queryName;
	private String queryType;
	private int pageSize;
	private int collationType;

	StatBodyWriter(NetService context, String queryName, String queryType, int pageSize, int collationType) {
		this.owner = context;
		this.queryName = queryName;
		this.queryType = queryType;
		this.pageSize = pageSize;
		this.collationType = collationType;
	}

	@Override
	public final void writeTo(OutputStream outStream) throws IOException {
		final byte[] qname = this.queryName.getBytes("utf-8");
		// write keeps only the low byte, so a 300-byte name is sent with length 44.
		outStream.write(qname.length);
		outStream.write(qname);
		// A non-numeric type throws here, after the name bytes have already been written.
		final int qtype = Integer.parseInt(this.queryType);
		outStream.write(qtype & 0x000000FF);
		// Little-endian: 258 goes out as 2, 1, 0, 0.
		outStream.write((qtype >>> 8) & 0x000000FF);
		outStream.write((qtype >>> 16) & 0x000000FF);
		outStream.write((qtype >>> 24) & 0x000000FF);
		// Only the low 16 bits of the page size are sent.
		outStream.write(this.pageSize & 0x000000FF);
		outStream.write((this.pageSize >>> 8) & 0x000000FF);
		outStream.write(this.collationType & 0x000000FF);
		outStream.write((this.collationType >>> 8) & 0x000000FF);
		outStream.write((this.collationType >>> 16) & 0x000000FF);
		outStream.write((this.collationType >>> 24) & 0x000000FF);
		outStream.close();
	}
}
