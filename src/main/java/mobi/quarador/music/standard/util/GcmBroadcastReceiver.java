/*
 * Forwards each received broadcast to GcmIntentService by pointing the intent's component at that
 * class within this app's package.
 */
package mobi.quarador.music.standard.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import mobi.quarador.music.standard.service.GcmIntentService;

public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Using context.getPackageName() limits delivery to this app's own service class.
        ComponentName comp = new ComponentName(context.getPackageName(),
                GcmIntentService.class.getName());
        // Start the service, keeping the device awake while it is launching.
        startWakefulService(context, intent.setComponent(comp));
    }
}
