// Stand-in for the missing obfuscated protobuf-lite runtime (package com.a.a): a thin adapter
// that hands the work to com.google.protobuf:protobuf-java. Only the members the project calls.
package com.a.a;

/** ExtensionRegistryLite: an opaque token that the builders pass along; the project has no extensions. */
public final class j {
    static final j a = new j();

    private j() {
    }
}
