// Stand-in for Google Play services' AdvertisingIdClient: there are no Play services, so there is no advertising id.
package com.google.android.gms.ads.identifier;

import android.content.Context;

import com.google.android.gms.common.c_2;
import com.google.android.gms.common.d_2;

import java.io.IOException;

public final class AdvertisingIdClient {
    public static a_2 getAdvertisingIdInfo(Context context) throws IOException, d_2, c_2 {
        throw new c_2(1);
    }
}
