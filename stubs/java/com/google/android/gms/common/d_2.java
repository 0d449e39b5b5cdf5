// Stand-in for Google Play services' GooglePlayServicesRepairableException (obfuscated com.google.android.gms.common.d_2).
package com.google.android.gms.common;

public final class d_2 extends Exception {
    public d_2(String message) {
        super(message);
    }
}
