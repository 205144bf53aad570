// Stand-in for the missing obfuscated protobuf-lite runtime (package com.a.a): a thin adapter
// that hands the work to com.google.protobuf:protobuf-java. Only the members the project calls.
package com.a.a;

import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.WireFormat;

import java.io.IOException;

/** CodedOutputStream: int fields are int32, long fields int64, strings raw bytes. */
public final class i {
    private final CodedOutputStream out;

    i(final CodedOutputStream out) {
        this.out = out;
    }

    public void a(final int field, final int value) throws IOException {
        out.writeInt32(field, value);
    }

    public void a(final int field, final long value) throws IOException {
        out.writeInt64(field, value);
    }

    public void a(final int field, final boolean value) throws IOException {
        out.writeBool(field, value);
    }

    public void a(final int field, final e value) throws IOException {
        out.writeBytes(field, value.v);
    }

    /** writeMessage: tag, length (the message's k()), then the message. */
    public void a(final int field, final c message) throws IOException {
        out.writeTag(field, WireFormat.WIRETYPE_LENGTH_DELIMITED);
        out.writeUInt32NoTag(message.k());
        message.a(this);
    }

    public static int b(final int field, final int value) {
        return CodedOutputStream.computeInt32Size(field, value);
    }

    public static int b(final int field, final long value) {
        return CodedOutputStream.computeInt64Size(field, value);
    }

    public static int b(final int field, final e value) {
        return CodedOutputStream.computeBytesSize(field, value.v);
    }

    public static int b(final int field, final c message) {
        final int n = message.k();
        return CodedOutputStream.computeTagSize(field) + CodedOutputStream.computeUInt32SizeNoTag(n) + n;
    }

    /** computeBoolSize; the size does not depend on the value. */
    public static int a(final int field) {
        return CodedOutputStream.computeBoolSize(field, false);
    }
}
