// Stand-in for the missing obfuscated protobuf-lite runtime (package com.a.a): a thin adapter
// that hands the work to com.google.protobuf:protobuf-java. Only the members the project calls.
package com.a.a;

import com.google.protobuf.CodedInputStream;

import java.io.IOException;

/** CodedInputStream. */
public final class k {
    private final CodedInputStream in;

    k(final CodedInputStream in) {
        this.in = in;
    }

    /** readTag(): 0 at the end of input or of the current limit. */
    public int a() throws IOException {
        return in.readTag();
    }

    /** skipField(tag): false for an end-group tag. */
    public boolean b(final int tag) throws IOException {
        return in.skipField(tag);
    }

    /** readInt64(). */
    public long b() throws IOException {
        return in.readInt64();
    }

    /** readInt32(). */
    public int c() throws IOException {
        return in.readInt32();
    }

    /** readBool(). */
    public boolean d() throws IOException {
        return in.readBool();
    }

    /** readBytes(). */
    public e e() throws IOException {
        return new e(in.readBytes());
    }

    /** readMessage(builder, registry): a length-prefixed nested message merged into the builder. */
    public void a(final o builder, final j registry) throws IOException {
        final int length = in.readRawVarint32();
        final int oldLimit = in.pushLimit(length);
        builder.b(this, registry);
        in.checkLastTagWas(0);
        in.popLimit(oldLimit);
    }
}
