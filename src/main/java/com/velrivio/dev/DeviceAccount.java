package com.velrivio.dev;

import android.content.Context;

/**
 * The account used for this device when there is neither a stored user account nor a Google
 * account (ServerApi.getUserAccount): the device id.
 */
public final class DeviceAccount {
    public static String getAccount(Context context) {
        return DeviceIdUtil.getDeviceId(context);
    }
}
