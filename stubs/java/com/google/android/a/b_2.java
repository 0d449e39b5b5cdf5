// Stand-in for the GCM client library's GCMBroadcastReceiver (obfuscated com.google.android.a.b_2): hands each GCM intent to the app's intent service.
package com.google.android.a;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public abstract class b_2 extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        Intent service = new Intent(intent);
        service.setComponent(new ComponentName(context.getPackageName(), a(context)));
        context.startService(service);
    }

    /** Class name of the intent service that handles the intents. */
    protected abstract String a(Context context);
}
