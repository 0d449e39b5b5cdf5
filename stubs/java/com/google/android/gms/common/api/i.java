// Stand-in for Google Play services' GoogleApiClient.ConnectionCallbacks (obfuscated com.google.android.gms.common.api.i).
package com.google.android.gms.common.api;

import android.os.Bundle;

public interface i {
    /** onConnected */
    void a(Bundle connectionHint);

    /** onConnectionSuspended */
    void a(int cause);
}
