// Stand-in for the WelreNex ad SDK (outside SDK, not rebuilt): entry point; a(Context) gives the one b_2 of the app.
package com.WelreNex.postitial;

import android.content.Context;

public final class a_2 {

    private static b_2 instance;

    public static synchronized b_2 a(final Context context) {
        if (instance == null) {
            final Context app = context.getApplicationContext();
            instance = new b_2(app != null ? app : context);
        }
        return instance;
    }
}
