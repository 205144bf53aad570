// Stand-in for the missing obfuscated protobuf-lite runtime (package com.a.a): a thin adapter
// that hands the work to com.google.protobuf:protobuf-java. Only the members the project calls.
package com.a.a;

import java.io.IOException;

/** MessageLite: a message that can write itself and report its serialized size. */
public interface c {
    /** writeTo(CodedOutputStream). */
    void a(i output) throws IOException;

    /** getSerializedSize(). */
    int k();
}
