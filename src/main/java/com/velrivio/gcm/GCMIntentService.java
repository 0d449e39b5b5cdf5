/*
 * Handles the callbacks of the base service. On registration it forwards the new ID to
 * ServerRegistrar. On the other registration callback it re-posts the ID only while the stored
 * server flag is unexpired. On each message it records success, filters suppressed or repeated
 * messages, then starts NotificationService to show the message.
 */
package com.velrivio.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.google.android.a.a_2;
import com.velrivio.dev.Tracker;

import java.sql.Timestamp;

/**
 * IntentService responsible for handling GCM messages.
 */
public class GCMIntentService extends a_2 {

    /**
     * The last message text shown. It is guarded by lock, so concurrent deliveries of the same
     * text start only one notification.
     */
    private static String lastMessage;

    private static final Object lock = new Object();

    public GCMIntentService() {
        super("YOUR_GCM_SENDER_ID");
    }

    @Override
    protected final void b(Context context, String regId) {
        ServerRegistrar.registerDevice(context, regId);
    }

    @Override
    protected final void c(Context context, String regId) {
        SharedPreferences prefs = context.getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE);
        boolean registered = prefs.getBoolean("onServer", false);
        if (registered) {
            // A missing expiration defaults to -1, which any current time exceeds, so the flag
            // then counts as expired.
            long expirationTime = prefs.getLong("onServerExpirationTime", -1);
            if (System.currentTimeMillis() > expirationTime) {
                "flag expired on: ".concat(new Timestamp(expirationTime).toString());
                registered = false;
            }

        }
        if (registered) {
            ServerRegistrar.registerOnServer(context, regId);
        }
    }

    @Override
    protected final void a(Context context, Intent intent) {
        "onMessage, getExtras=".concat(String.valueOf(intent.getExtras()));
        Bundle extras = intent.getExtras();
        if (extras != null) {
            // Set before the suppression checks, so even a suppressed message marks success; once
            // this is true, ServerRegistrar.registerDevice skips its request.
            Tracker.gcmSuccess = true;
            //Store gcm success tracker to SharedPreference
            SharedPreferences prefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("gcmSuccess", Tracker.gcmSuccess);
            editor.commit();
            String scString = intent.getExtras().getString("Subscript");
            if (scString != null) {
                // A non-numeric Subscript throws NumberFormatException out of this method.
                int subscript = Integer.valueOf(scString);
                // -1 suppresses the notification
                if (subscript == -1) {
                    return;
                }
            }
            synchronized (lock) {
                String message = extras.getString("Message");
                // A null Message, or one equal to the previous message, ends handling without a
                // notification.
                if (message == null || message.equals(lastMessage)) {
                    return;
                } else {
                    Tracker.setStageName(message);
                    lastMessage = message;
                }
            }
            Intent open_intent = new Intent(getApplicationContext(), NotificationService.class);
            // The Message text is passed as the link that NotificationService later opens in a
            // browser.
            open_intent.putExtra(GcmManager.extraLink, intent.getExtras().getString("Message"));
            open_intent.putExtra(GcmManager.extraTitle, intent.getExtras().getString("Title"));
            open_intent.putExtra(GcmManager.extraSubscript, intent.getExtras().getString("Subscript"));
            open_intent.putExtra(GcmManager.extraText, intent.getExtras().getString("Text"));
            open_intent.setAction(GcmManager.notifyAction);
            startService(open_intent);
        }
    }

    @Override
    protected final boolean a(Context context, String errorId) {
        return super.a(context, errorId);
    }

}
