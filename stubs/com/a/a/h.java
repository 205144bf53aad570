// Stand-in for the missing obfuscated protobuf-lite runtime (package com.a.a): a thin adapter
// that hands the work to com.google.protobuf:protobuf-java. Only the members the project calls.
package com.a.a;

import com.google.protobuf.InvalidProtocolBufferException;

/** InvalidProtocolBufferException (an IOException). */
public class h extends InvalidProtocolBufferException {
    private static final long serialVersionUID = 1L;

    public h(final String message) {
        super(message);
    }
}
