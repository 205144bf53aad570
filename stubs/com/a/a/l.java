// Stand-in for the missing obfuscated protobuf-lite runtime (package com.a.a): a thin adapter
// that hands the work to com.google.protobuf:protobuf-java. Only the members the project calls.
package com.a.a;

/** GeneratedMessageLite.Builder: base class of every builder. */
public abstract class l extends a {
    protected l() {
    }

    /** clone(). */
    public abstract l c_4();
}
