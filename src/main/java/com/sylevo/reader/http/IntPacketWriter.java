/*
 * Writes a request body holding only the device id, sent as a four-byte int with the lowest byte
 * first, then closes the stream.
 */
package com.sylevo.reader.http;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.ContentProducer;

/**
 * A binary body writer.
 * 
 */
final class IntPacketWriter implements ContentProducer {

    private NetService owner;
    private String deviceId;

    IntPacketWriter(NetService context, String deviceId) {
        this.owner = context;
        this.deviceId = deviceId;
    }

    @Override
    public final void writeTo(OutputStream outStream) throws IOException {
        // The id is parsed as decimal; non-numeric text throws NumberFormatException, and 258 is
        // written as 02 01 00 00.
        final int did = Integer.parseInt(this.deviceId);
        outStream.write(did & 0x000000FF);
        outStream.write((did >>> 8) & 0x000000FF);
        outStream.write((did >>> 16) & 0x000000FF);
        outStream.write((did >>> 24) & 0x000000FF);
        outStream.close();
    }
}
