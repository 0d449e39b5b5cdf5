// Stand-in for the Facebook Android SDK's FacebookSdk: there is no Facebook app id here; initialising does nothing.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    public static void sdkInitialize(Context context) {
    }
}
