// Stand-in for the missing obfuscated protobuf-lite runtime (package com.a.a): a thin adapter
// that hands the work to com.google.protobuf:protobuf-java. Only the members the project calls.
package com.a.a;

import com.google.protobuf.ByteString;

/** ByteString: wraps protobuf's own, which cannot be subclassed. */
public final class e {
    final ByteString v;

    e(final ByteString v) {
        this.v = v;
    }

    /** copyFromUtf8. */
    public static e a(final String s) {
        return new e(ByteString.copyFromUtf8(s));
    }

    /** toStringUtf8. */
    public String b() {
        return v.toStringUtf8();
    }
}
