// Stand-in for the missing obfuscated protobuf-lite runtime (package com.a.a): a thin adapter
// that hands the work to com.google.protobuf:protobuf-java. Only the members the project calls.
package com.a.a;

/** UninitializedMessageException: a message lacks a required field. */
public class g extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public g() {
        super("Message was missing required fields.");
    }

    /** asInvalidProtocolBufferException(). */
    public final h a() {
        return new h(getMessage());
    }
}
