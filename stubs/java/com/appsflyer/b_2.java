// Stand-in for the AppsFlyer SDK (obfuscated com.appsflyer.b_2, old static API): keeps the key and user id it is told; nothing is sent.
package com.appsflyer;

import android.content.Context;

public final class b_2 {
    public static String appsFlyerKey;
    public static String customerUserId;

    /** setAppsFlyerKey */
    public static void c(String key) {
        appsFlyerKey = key;
    }

    /** setCustomerUserId */
    public static void b(String userId) {
        customerUserId = userId;
    }

    /** sendTracking: nothing is sent. */
    public static void a(Context context) {
    }
}
