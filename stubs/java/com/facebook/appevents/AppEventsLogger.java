// Stand-in for the Facebook Android SDK's AppEventsLogger: no app events are sent.
package com.facebook.appevents;

import android.content.Context;

public final class AppEventsLogger {
    public static void activateApp(Context context) {
    }

    public static void deactivateApp(Context context) {
    }
}
