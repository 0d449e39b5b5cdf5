// Stand-in for Google Play services' GoogleCloudMessaging (obfuscated com.google.android.gms.c.a_2): no registration with Google; it only reads the type of a message intent that arrives.
package com.google.android.gms.c;

import android.content.Context;
import android.content.Intent;

public final class a_2 {
    private static a_2 instance;

    /** The one instance (getInstance). */
    public static synchronized a_2 a(Context context) {
        if (instance == null) {
            instance = new a_2();
        }
        return instance;
    }

    /**
     * Type of a received message (getMessageType): the "message_type" extra, "gcm" for a plain
     * message, null when the intent is not a GCM message.
     */
    public static String a(Intent intent) {
        if (!"com.google.android.c2dm.intent.RECEIVE".equals(intent.getAction())) {
            return null;
        }
        String type = intent.getStringExtra("message_type");
        return type != null ? type : "gcm";
    }
}
