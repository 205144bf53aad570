/*
 * Replacement of the book server (api.reader.example:8089) that can't be had here: the byte-level
 * helpers of the replacement (protobuf written with protobuf-java's CodedOutputStream, gzip, the
 * request protos read field by field, placeholder PNG images and the APK download). See BookServer.
 */
package bookserver;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.WireFormat;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class Wire {

	private Wire() {
	}

	/** A proto2 message written field by field, in call order; nested messages as length-delimited bytes. */
	static final class Msg {
		private final ByteArrayOutputStream buf = new ByteArrayOutputStream();
		private final CodedOutputStream out = CodedOutputStream.newInstance(buf);

		private interface Write {
			void run() throws IOException;
		}

		private Msg w(Write w) {
			try {
				w.run();
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			return this;
		}

		Msg i(int field, int v) { return w(() -> out.writeInt32(field, v)); }
		Msg l(int field, long v) { return w(() -> out.writeInt64(field, v)); }
		Msg b(int field, boolean v) { return w(() -> out.writeBool(field, v)); }
		Msg s(int field, String v) { return w(() -> out.writeString(field, v)); }
		Msg m(int field, Msg v) { return w(() -> out.writeByteArray(field, v.bytes())); }

		byte[] bytes() {
			w(out::flush);
			return buf.toByteArray();
		}
	}

	static byte[] gzip(byte[] bytes) throws IOException {
		if (bytes == null) return null;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		try (GZIPOutputStream gz = new GZIPOutputStream(buf)) {
			gz.write(bytes);
		}
		return buf.toByteArray();
	}

	static byte[] gunzip(byte[] bytes) throws IOException {
		try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(bytes))) {
			return in.readAllBytes();
		}
	}

	/** The first value of each field of a message: Long for varints, String for length-delimited. */
	static Map<Integer, Object> fields(byte[] message) throws IOException {
		Map<Integer, Object> f = new TreeMap<>();
		CodedInputStream in = CodedInputStream.newInstance(message);
		for (int tag; (tag = in.readTag()) != 0; ) {
			int n = WireFormat.getTagFieldNumber(tag);
			switch (WireFormat.getTagWireType(tag)) {
				case WireFormat.WIRETYPE_VARINT -> f.putIfAbsent(n, in.readInt64());
				case WireFormat.WIRETYPE_LENGTH_DELIMITED -> f.putIfAbsent(n, in.readString());
				default -> in.skipField(tag);
			}
		}
		return f;
	}

	static String string(ByteBuffer in, int length) {
		byte[] b = new byte[length];
		in.get(b);
		return new String(b, StandardCharsets.UTF_8);
	}

	static int intOr(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/** A w×h PNG of one colour, its pixels stored uncompressed so that it is never under 1024 bytes. */
	static byte[] png(int w, int h, int rgb) {
		byte[] raw = new byte[(1 + 3 * w) * h];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int p = y * (1 + 3 * w) + 1 + 3 * x;
				raw[p] = (byte) (rgb >> 16);
				raw[p + 1] = (byte) (rgb >> 8);
				raw[p + 2] = (byte) rgb;
			}
		}
		Deflater d = new Deflater(Deflater.NO_COMPRESSION);
		d.setInput(raw);
		d.finish();
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		byte[] chunk = new byte[8192];
		while (!d.finished()) z.write(chunk, 0, d.deflate(chunk));
		d.end();
		ByteBuffer ihdr = ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[] {8, 2, 0, 0, 0});
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		png.writeBytes(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
		chunk(png, "IHDR", ihdr.array());
		chunk(png, "IDAT", z.toByteArray());
		chunk(png, "IEND", new byte[0]);
		return png.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream png, String type, byte[] data) {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		png.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
		png.writeBytes(t);
		png.writeBytes(data);
		png.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}

	/** The download of the newer version: a placeholder archive (not an installable APK) naming the version. */
	static byte[] apk(String versionName, int versionCode) {
		try {
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			try (ZipOutputStream zip = new ZipOutputStream(buf)) {
				zip.putNextEntry(new ZipEntry("assets/version.txt"));
				zip.write(("Sylevo reader " + versionName + " (versionCode " + versionCode
						+ "), placeholder package from the book server replacement\n").getBytes(StandardCharsets.UTF_8));
				zip.closeEntry();
			}
			return buf.toByteArray();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
