/*
 * Writes a binary request body in a fixed order. The order is: the device id as a four-byte
 * little-endian int, then the app id and IMSI as raw UTF-8 bytes with no length or separator, then
 * the carrier and device type bytes, then a two-byte little-endian app version (always 1), then a
 * store type byte (always 0). The stream is closed after the last byte.
 */
package com.sylevo.reader.http;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.ContentProducer;

/**
 * A binary body writer.
 *
 */
final class PacketWriter implements ContentProducer {

	private NetService owner;
	private String deviceId;
	private String appId;
	private String imsi;
	private byte carrierType;
	private byte deviceType;
	private int appVersion;
	private byte storeType;

	PacketWriter(NetService context, String deviceId, String appId, String imsi, byte carrierType, byte deviceType) {
		this.owner = context;
		this.deviceId = deviceId;
		this.appId = appId;
		this.imsi = imsi;
		this.carrierType = carrierType;
		this.deviceType = deviceType;
		this.appVersion = 1;
		this.storeType = 0;
	}

	@Override
	public final void writeTo(OutputStream outStream) throws IOException {
		final int did = Integer.parseInt(this.deviceId);
		outStream.write(did & 0x000000FF);
		outStream.write((did >>> 8) & 0x000000FF);
		outStream.write((did >>> 16) & 0x000000FF);
		outStream.write((did >>> 24) & 0x000000FF);
		outStream.write(this.appId.getBytes("utf-8"));
		outStream.write(this.imsi.getBytes("utf-8"));
		outStream.write(this.carrierType);
		outStream.write(this.deviceType);
		// Only the low 16 bits of appVersion are sent, so 1 goes out as 01 00.
		outStream.write(this.appVersion & 0x000000FF);
		outStream.write((this.appVersion >>> 8) & 0x000000FF);
		outStream.write(this.storeType);
		outStream.close();
	}
}
