// Stand-in for Google Play services' GoogleApiClient implementation (obfuscated com.google.android.gms.common.api.s): connecting succeeds only when a test's own call to plus.d_2.setSignedInUser has set a user; otherwise it reports SIGN_IN_REQUIRED.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.plus.d_2;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

public final class s implements g {
    private final Handler handler;
    private final Set<i> callbacks;
    private final Set<j> failedListeners;
    private boolean connecting;
    private boolean connected;

    /**
     * Context, scopes, account name, APIs, required APIs and client id are ignored here, while the
     * real client uses them to reach Google Play services.
     */
    public s(Context context, Looper looper, Set<String> scopes, String accountName, Map<Object, Object> apis,
            Map<Object, Boolean> requiredApis, Set<i> callbacks, Set<j> failedListeners, int clientId) {
        this.handler = new Handler(looper);
        this.callbacks = callbacks;
        this.failedListeners = failedListeners;
    }

    @Override
    public void a() {
        if (connected || connecting) {
            return;
        }
        connecting = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!connecting) {
                    return;
                }
                connecting = false;
                // Whether connecting succeeds rests only on the user set through
                // d_2.setSignedInUser.
                if (d_2.signedInPerson() != null) {
                    connected = true;
                    for (i callback : new ArrayList<i>(callbacks)) {
                        callback.a((android.os.Bundle) null);
                    }
                } else {
                    ConnectionResult result = new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED);
                    for (j listener : new ArrayList<j>(failedListeners)) {
                        listener.a(result);
                    }
                }
            }
        });
    }

    @Override
    public void b() {
        connecting = false;
        connected = false;
    }

    @Override
    public boolean c() {
        return connected;
    }

    @Override
    public boolean d() {
        return connecting;
    }
}
