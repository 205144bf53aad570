// Stand-in for the missing obfuscated protobuf-lite runtime (package com.a.a): a thin adapter
// that hands the work to com.google.protobuf:protobuf-java. Only the members the project calls.
package com.a.a;

import java.io.IOException;

/** MessageLite.Builder. */
public interface o {
    /** mergeFrom(CodedInputStream, ExtensionRegistryLite); returns this. */
    o b(k input, j registry) throws IOException;
}
