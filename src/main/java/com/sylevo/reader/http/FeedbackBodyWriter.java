/*
 * Streams the body of a feedback request: a FeedbackRequest built from author, title and
 * description, gzip-compressed as it is written to the output.
 */
package com.sylevo.reader.http;

import com.sylevo.reader.proto.FeedbackRequestBuilder;
import com.sylevo.reader.proto.FeedbackRequest;

import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;

import org.apache.http.entity.ContentProducer;

/**
 * Writes a gzipped message body.
 *
 */
final class FeedbackBodyWriter implements ContentProducer {

	private NetService owner;
	private String author;
	private String title;
	private String description;

	FeedbackBodyWriter(NetService context, String author, String title, String description) {
		this.owner = context;
		this.author = author;
		this.title = title;
		this.description = description;
	}

	@Override
	public final void writeTo(OutputStream outStream) throws IOException {
		final FeedbackRequestBuilder builder = FeedbackRequest.newBuilder();
		builder.setAuthor(this.author);
		builder.setTitle(this.title);
		builder.setDescription(this.description);
		// The message is written straight into the gzip stream; close must run to finish the gzip
		// trailer, and it closes outStream as well.
		final GZIPOutputStream gzip = new GZIPOutputStream(outStream);
		builder.build().writeTo(gzip);
		gzip.close();
	}
}
