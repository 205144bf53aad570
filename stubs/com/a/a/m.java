// Stand-in for the missing obfuscated protobuf-lite runtime (package com.a.a): a thin adapter
// that hands the work to com.google.protobuf:protobuf-java. Only the members the project calls.
package com.a.a;

import com.google.protobuf.CodedOutputStream;

import java.io.IOException;
import java.io.OutputStream;

/** GeneratedMessageLite: base class of every message. */
public abstract class m implements c {
    protected m() {
    }

    protected m(final byte unused) {
    }

    @Override
    public abstract void a(i output) throws IOException;

    @Override
    public abstract int k();

    /** Writes the message to the stream and flushes; the stream is left open. */
    public final void writeTo(final OutputStream out) throws IOException {
        final CodedOutputStream coded = CodedOutputStream.newInstance(out);
        a(new i(coded));
        coded.flush();
    }
}
