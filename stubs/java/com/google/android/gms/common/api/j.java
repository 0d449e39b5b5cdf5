// Stand-in for Google Play services' GoogleApiClient.OnConnectionFailedListener (obfuscated com.google.android.gms.common.api.j).
package com.google.android.gms.common.api;

import com.google.android.gms.common.ConnectionResult;

public interface j {
    /** onConnectionFailed */
    void a(ConnectionResult result);
}
