// Stand-in for Google Play services' GoogleApiClient (obfuscated com.google.android.gms.common.api.g).
package com.google.android.gms.common.api;

public interface g {
    /** connect */
    void a();

    /** disconnect */
    void b();

    /** isConnected */
    boolean c();

    /** isConnecting */
    boolean d();
}
