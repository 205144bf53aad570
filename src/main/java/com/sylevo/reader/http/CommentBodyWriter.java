/*
 * Streams the body of a comment request: a CommentRequest holding the distribution, device id and
 * app id, gzip-compressed as it is written. An HTTP entity built on this producer calls writeTo
 * when the request is sent.
 */
package com.sylevo.reader.http;

import com.sylevo.reader.proto.CommentRequest;
import com.sylevo.reader.proto.CommentRequestBuilder;

import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;

import org.apache.http.entity.ContentProducer;

/**
 * Write GZip-ed sync message.
 * 
 */
final class CommentBodyWriter implements ContentProducer {

    private NetService owner;
    private int distribution;
    private String deviceId;
    private String appId;

    CommentBodyWriter(NetService context, int distribution, String deviceId,
            String appId) {
        this.owner = context;
        this.distribution = distribution;
        this.deviceId = deviceId;
        this.appId = appId;
    }

    @Override
    public final void writeTo(OutputStream outStream) throws IOException {
        final CommentRequestBuilder record = CommentRequest.newBuilder();
        record.setDistribution(this.distribution);
        record.setDeviceId(this.deviceId);
        record.setAppId(this.appId);
        // Closing the gzip stream writes its trailer and also closes the wrapped output stream.
        final GZIPOutputStream gzip = new GZIPOutputStream(outStream);
        record.build().writeTo(gzip);
        gzip.close();
    }
}
