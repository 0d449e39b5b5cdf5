// Stand-in for Google Play services' Scope (obfuscated members): an OAuth scope string.
package com.google.android.gms.common.api;

public final class Scope {
    /** The scope URI. */
    public final String b;

    public Scope(String scopeUri) {
        this.b = scopeUri;
    }
}
