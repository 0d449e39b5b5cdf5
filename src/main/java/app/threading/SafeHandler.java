/*
 * Android Handler that catches any Throwable escaping message processing, so a failing message
 * does not propagate out of the Looper's loop. dispatchMessage logs what it catches under the
 * class name as tag, while handleMessage drops it silently.
 */
package app.threading;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.WelreNex.postitial.core.DefaultLogger;

public final class SafeHandler extends Handler {

    private static final logging.api.Logger logger = new DefaultLogger();

    public SafeHandler(final Looper looper) {
        super(looper);
    }

    public SafeHandler() {
        super();
    }

    @Override
    public final void handleMessage(final Message msg) {
        try {
            super.handleMessage(msg);
        } catch (final Throwable e) {
            // errors raised while handling are swallowed
        }
    }

    @Override
    public final void dispatchMessage(final Message msg) {
        try {
            // Handler.dispatchMessage runs a posted Runnable, the Handler callback or
            // handleMessage, so this catch covers all three paths.
            super.dispatchMessage(msg);
        } catch (final Throwable e) {
            // errors raised while dispatching are logged and swallowed
            android.util.Log.e(SafeHandler.class.getSimpleName(), "Error while dispatching message", e);
        }
    }
}
