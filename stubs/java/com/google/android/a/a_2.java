// Stand-in for the GCM client library's GCMBaseIntentService (obfuscated com.google.android.a.a_2): Google sends nothing here; the intents that arrive are dispatched as GCM's would be.
package com.google.android.a;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

/**
 * Handles the GCM intents the receiver hands on: a REGISTRATION intent with "registration_id"
 * stores the id (c_2.c reads it) and calls b (registered), one with "unregistered" clears it and
 * calls c (unregistered), one with "error" calls a(Context, String); a RECEIVE intent calls
 * a(Context, Intent) (message).
 */
public abstract class a_2 extends IntentService {
    static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
    static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

    protected a_2(String... senderIds) {
        super("GCMIntentService");
    }

    @Override
    protected final void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        Context context = getApplicationContext();
        if (ACTION_REGISTRATION.equals(intent.getAction())) {
            String regId = intent.getStringExtra("registration_id");
            String unregistered = intent.getStringExtra("unregistered");
            String error = intent.getStringExtra("error");
            if (regId != null) {
                c_2.setRegistrationId(context, regId);
                b(context, regId);
            } else if (unregistered != null) {
                String old = c_2.c(context);
                c_2.setRegistrationId(context, "");
                c(context, old);
            } else if (error != null) {
                a(context, error);
            }
        } else if (ACTION_RECEIVE.equals(intent.getAction())) {
            a(context, intent);
        }
    }

    /** A message arrived. */
    protected abstract void a(Context context, Intent intent);

    /** The device was registered with this id. */
    protected abstract void b(Context context, String regId);

    /** The device was unregistered. */
    protected abstract void c(Context context, String regId);

    /** A registration error; true lets GCM retry. */
    protected boolean a(Context context, String errorId) {
        return true;
    }
}
