// Stand-in for a Google Play services lifecycle-fragment entry (obfuscated com.google.android.gms.common.api.ad): a managed client.
package com.google.android.gms.common.api;

public class ad {
    /** The managed client. */
    public final g i;

    ad(g client) {
        this.i = client;
    }
}
