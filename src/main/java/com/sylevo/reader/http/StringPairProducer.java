/*
 * Writes the account's userId and then its token as UTF-8 bytes. Each value comes after a two-byte
 * little-endian length prefix, and the stream is closed at the end.
 */
package com.sylevo.reader.http;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.ContentProducer;

import com.sylevo.reader.model.UserInfo;

final class StringPairProducer implements ContentProducer {
	
	private NetService config;
	private UserInfo account;

	StringPairProducer(NetService config, UserInfo account) {
		this.config = config;
		this.account = account;
	}

	public final void writeTo(OutputStream out) throws IOException {
		byte[] nameout = account.userId.getBytes("utf-8");
		// Only the low 16 bits of the byte length are written: "ab" gives 02 00 61 62.
		out.write(nameout.length & 0xff);
		out.write((nameout.length >>> 8) & 0xff);
		out.write(nameout);

		byte[] valueout = account.token.getBytes("utf-8");
		out.write(valueout.length & 0xff);
		out.write((valueout.length >>> 8) & 0xff);
		out.write(valueout);

		// Closing here ends the body, so writeTo is called once per stream.
		out.close();
	}
}
