// Stand-in for the GCM client library's GCMRegistrar (obfuscated com.google.android.a.c_2): Google gives no registration id; an id that arrives in a REGISTRATION intent is kept.
package com.google.android.a;

import android.content.Context;

public final class c_2 {
    private static final String PREFS = "com.google.android.gcm";
    private static final String KEY_REG_ID = "regId";

    /** The registration id, "" when the device is not registered. */
    public static String c(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_REG_ID, "");
    }

    /** Checks that the device can use GCM; nothing to check here. */
    public static void d(Context context) {
    }

    /** Asks Google for a registration id; no request is sent, so no id comes back. */
    public static void a(Context context, String[] senderIds) {
    }

    /** Releases what the registrar holds for this context; it holds nothing. */
    public static void a(Context context) {
    }

    static void setRegistrationId(Context context, String regId) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_REG_ID, regId).commit();
    }
}
