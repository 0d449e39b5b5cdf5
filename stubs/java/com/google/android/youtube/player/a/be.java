// Stand-in for the YouTube Android Player API's intent helper (obfuscated com.google.android.youtube.player.a.be).
package com.google.android.youtube.player.a;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class be {
    /** Package of the YouTube app. */
    public static String a(Context context) {
        return "com.google.android.youtube";
    }

    /** Opens the app's settings page (to enable it). */
    public static Intent a(String packageName) {
        return new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.fromParts("package", packageName, null));
    }

    /** Opens the app's market page (to install or update it). */
    public static Intent b(String packageName) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
    }
}
