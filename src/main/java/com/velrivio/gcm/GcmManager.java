/*
 * Holds the shared GCM settings and intent names used by the other classes, and performs
 * registration once per process. The static registered flag makes later constructions do nothing
 * until unregister clears it.
 */
package com.velrivio.gcm;

import android.content.Context;

import com.google.android.a.c_2;
import com.velrivio.dev.Tracker;

public final class GcmManager {
    public static String regId = null;

    private static Context appContext;
    private static boolean registered = false;

    public static String appTag = null;
    public static String gameName = "Game";

    public static String checkInstallAction = "FAA.CHECK_INSTALL";

    public static String dismissAction = "com.velrivio.gcm.ACTION_DISMISS";
    public static String notifyAction = "com.velrivio.gcm.ACTION_NOTIFY";
    public static String extraLink = "com.velrivio.gcm.EXTRA_LINK";
    public static String extraTitle = "com.velrivio.gcm.EXTRA_TITLE";
    public static String extraSubscript= "com.velrivio.gcm.EXTRA_SUBSCRIPT";
    public static String extraText = "com.velrivio.gcm.EXTRA_TEXT";

    /**
     * A fixed ID, so each new notification replaces the previous one and both cancel calls target
     * it.
     */
    public static int notificationId = 1;

    public GcmManager(Context context){
        if (!registered) {
            appContext = context;
			appTag = "Game_" + Tracker.appName;
            // An empty ID leads to the two c_2 calls with the sender ID; otherwise the existing ID
            // is posted to the server on a background RegisterTask.
            regId = c_2.c(appContext);

            if (regId.equals("")) {
                // not registered with GCM yet
                c_2.d(appContext);
                c_2.a(appContext, new String[] {"YOUR_GCM_SENDER_ID"});
            } else {
                // register on the server in the background
                "Already registered - regId: ".concat(regId);

                new RegisterTask(this, appContext, regId).execute();
            }
            registered = true;
        }
    }

    /**
     * The flag is cleared even when nothing was registered, which lets a later constructor
     * register again.
     */
    public static void unregister() {
        if (registered) {
            c_2.a(appContext);
        }
        registered = false;
    }
}
