// Adapter onto the real support library: NotificationCompat.BigTextStyle under its obfuscated name (a = bigText).
package android.support.v4.app;

public class ai extends NotificationCompat.BigTextStyle {

    /** bigText */
    public ai a(CharSequence text) {
        bigText(text);
        return this;
    }
}
