package com.velrivio.dev;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * The one device id sent with tracking hits, push registration and banner logs. It is the device's
 * ANDROID_ID (a random UUID where there is none), kept in the "velrivio-sdk-data" preferences so
 * it stays the same across launches.
 */
public final class DeviceIdUtil {
    private static final String KEY = "com.velrivio.sdk.deviceId";
    private static String deviceId;

    public static synchronized String getDeviceId(Context context) {
        if (deviceId == null) {
            SharedPreferences pref = context.getSharedPreferences("velrivio-sdk-data", Context.MODE_PRIVATE);
            deviceId = pref.getString(KEY, null);
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                if (TextUtils.isEmpty(deviceId)) {
                    deviceId = UUID.randomUUID().toString();
                }
                pref.edit().putString(KEY, deviceId).commit();
            }
        }
        return deviceId;
    }
}
