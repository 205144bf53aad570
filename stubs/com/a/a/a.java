// Stand-in for the missing obfuscated protobuf-lite runtime (package com.a.a): a thin adapter
// that hands the work to com.google.protobuf:protobuf-java. Only the members the project calls.
package com.a.a;

import com.google.protobuf.CodedInputStream;

import java.io.IOException;
import java.io.InputStream;

/** AbstractMessageLite.Builder. */
public abstract class a implements o {
    /** clone(). */
    public abstract a a_5();

    /** mergeFrom(CodedInputStream, ExtensionRegistryLite). */
    public abstract a a_4(k input, j registry) throws IOException;

    /** mergeFrom(InputStream): reads the whole stream into this builder and returns it. */
    public final a a(final InputStream in) throws IOException {
        final CodedInputStream coded = CodedInputStream.newInstance(in);
        a_4(new k(coded), j.a);
        coded.checkLastTagWas(0);
        return this;
    }
}
