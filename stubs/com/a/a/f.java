// Stand-in for the missing obfuscated protobuf-lite runtime (package com.a.a): a thin adapter
// that hands the work to com.google.protobuf:protobuf-java. Only the members the project calls.
package com.a.a;

/** Internal / Utf8. */
public final class f {
    private f() {
    }

    /** isValidUtf8(ByteString). */
    public static boolean a(final e bytes) {
        return bytes.v.isValidUtf8();
    }
}
