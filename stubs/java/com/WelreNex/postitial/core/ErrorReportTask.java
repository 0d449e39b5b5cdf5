// Stand-in for the WelreNex ad SDK (outside SDK, not rebuilt): error report of the SDK; it would go to the ad network, here it is only logged.
package com.WelreNex.postitial.core;

import android.content.Context;
import android.util.Log;

final class ErrorReportTask implements Runnable {

    private final Context context;
    private final Throwable error;
    private final String environment;
    private final String token;

    ErrorReportTask(final Context context, final Throwable error, final String environment, final String token) {
        this.context = context;
        this.error = error;
        this.environment = environment;
        this.token = token;
    }

    @Override
    public void run() {
        Log.w("Postitial", "error report (not sent): environment=" + environment + " token=" + token, error);
    }
}
