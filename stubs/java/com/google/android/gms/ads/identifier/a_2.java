// Stand-in for Google Play services' AdvertisingIdClient.Info (obfuscated com.google.android.gms.ads.identifier.a_2).
package com.google.android.gms.ads.identifier;

public final class a_2 {
    /** The advertising id. */
    public final String a;
    /** Whether limit-ad-tracking is on. */
    public final boolean b;

    public a_2(String id, boolean limitAdTracking) {
        this.a = id;
        this.b = limitAdTracking;
    }
}
