// Adapter onto the real support library: NotificationCompat.Builder under its obfuscated name, with the fields the code sets directly.
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;

public class aj extends NotificationCompat.Builder {

    /** The content intent (mContentIntent), handed on at build time. */
    public PendingIntent d;

    /** The large icon (mLargeIcon), handed on at build time. */
    public Bitmap g;

    /** The notification the builder fills (mNotification): its flags and deleteIntent go into the build. */
    public final Notification B;

    public aj(Context context) {
        super(context);
        B = mNotification;
    }

    /** setSmallIcon */
    public aj a(int icon) {
        setSmallIcon(icon);
        return this;
    }

    /** setContentTitle */
    public aj a(CharSequence title) {
        setContentTitle(title);
        return this;
    }

    /** setContentText */
    public aj b(CharSequence text) {
        setContentText(text);
        return this;
    }

    /** setDefaults */
    public aj b(int defaults) {
        setDefaults(defaults);
        return this;
    }

    /** setStyle */
    public aj a(NotificationCompat.Style style) {
        setStyle(style);
        return this;
    }

    /** build */
    public Notification a() {
        setContentIntent(d);
        setLargeIcon(g);
        return build();
    }
}
