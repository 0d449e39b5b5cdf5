// Billing screen plumbing (part of the in-app billing stand-ins): one main-thread handler for the order polls of the billing screen; sendStatus passes 0 / 1 to the callback as onSuccess / onFailure.
package mobi.quarador.music.standard.util.billing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import mobi.quarador.music.standard.util.BillingUi;

public class BillingUiHandler {
    private static Handler handler;
    private static BillingUi.BillingUiCallback callback;

    protected BillingUiHandler() {
    }

    private static synchronized Handler handler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    BillingUi.BillingUiCallback target = callback;
                    if (target == null) {
                        return;
                    }
                    if (msg.what == 0) {
                        target.onSuccess();
                    } else {
                        target.onFailure();
                    }
                }
            };
        }
        return handler;
    }

    public static synchronized void setCallback(BillingUi.BillingUiCallback uiCallback) {
        callback = uiCallback;
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        handler().postDelayed(runnable, delayMillis);
    }

    public static void removeCallback(Runnable runnable) {
        handler().removeCallbacks(runnable);
    }

    /** Drops every pending poll and status. */
    public static void clearAll() {
        handler().removeCallbacksAndMessages(null);
    }

    public static void sendStatus(int status) {
        handler().sendEmptyMessage(status);
    }

    /** Drops the callback and everything pending, so no screen is held. */
    public static synchronized void release() {
        callback = null;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /** The same, called with the application by the billing screen. */
    public static void release(Context context) {
        release();
    }
}
