package com.velrivio.gcm;

import android.content.Context;

import com.google.android.a.b_2;

/**
 * Broadcast receiver whose GCM intents are handled by the {@link GCMIntentService}.
 */
public class GCMReceiver extends b_2 {

    /**
     * Gets the class name of the {@link GCMIntentService} class.
     */
    @Override
    protected final String a(Context context) {
        return "com.velrivio.gcm.GCMIntentService";
    }
}
