// Stand-in for Google Play services' GooglePlayServicesNotAvailableException (obfuscated com.google.android.gms.common.c_2).
package com.google.android.gms.common;

public final class c_2 extends Exception {
    public c_2(int errorCode) {
        super("Google Play services is not available (" + errorCode + ")");
    }
}
