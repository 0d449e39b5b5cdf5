// Stand-in for Google Play services' ConnectionResult (obfuscated members): the result a Google API client reports when it could not connect.
package com.google.android.gms.common;

import android.app.Activity;
import android.content.IntentSender;

public final class ConnectionResult {
    /** Error code SIGN_IN_REQUIRED. */
    public static final int SIGN_IN_REQUIRED = 4;

    /** The error code (getErrorCode). */
    public final int c;

    public ConnectionResult(int errorCode) {
        this.c = errorCode;
    }

    /** hasResolution: a sign-in is required, which a sign-in screen would resolve. */
    public boolean a() {
        return c == SIGN_IN_REQUIRED;
    }

    /**
     * startResolutionForResult: the Google sign-in screen is not part of the stand-in, so nothing is
     * started and no result comes back.
     */
    public void a(Activity activity, int requestCode) throws IntentSender.SendIntentException {
    }
}
