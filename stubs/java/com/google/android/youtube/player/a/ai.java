// Stand-in for the YouTube Android Player API's error-dialog texts (obfuscated com.google.android.youtube.player.a.ai).
package com.google.android.youtube.player.a;

import android.content.Context;

public final class ai {
    public final String b = "Get YouTube app";
    public final String c = "This app won't run without the YouTube app, which is missing from your device.";
    public final String d = "Get YouTube app";
    public final String e = "Enable YouTube app";
    public final String f = "This app won't work unless you enable the YouTube app.";
    public final String g = "Enable YouTube app";
    public final String h = "Update YouTube app";
    public final String i = "This app won't work unless you update the YouTube app.";
    public final String j = "Update YouTube app";

    /**
     * The context is ignored, so the texts stay English; the real API localises them.
     */
    public ai(Context context) {
    }
}
