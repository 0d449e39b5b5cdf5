// Stand-in for Google Play services' GoogleApiClient.Builder (obfuscated com.google.android.gms.common.api.h), whose build() the app inlines: it only holds what the app reads and adds.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class h {
    /** Requested scopes. */
    public final Set<String> a = new HashSet<String>();
    public final Context b;
    /** Added APIs and their options. */
    public final Map<Object, Object> c = new HashMap<Object, Object>();
    /** APIs that must connect. */
    public final Map<Object, Boolean> d = new HashMap<Object, Boolean>();
    /** Activity whose lifecycle manages the client; none unless auto-managed. */
    public FragmentActivity e;
    /** Id of an auto-managed client; -1 when the client is not auto-managed. */
    public int f = -1;
    /** Failure listener of an auto-managed client. */
    public j g;
    public Looper h;
    /** Account name; null for the default account. */
    public String i;
    public final Set<i> j = new HashSet<i>();
    public final Set<j> k = new HashSet<j>();

    public h(Context context) {
        this.b = context;
        this.h = context.getMainLooper();
    }

    /** addApi */
    public h a(Object api) {
        c.put(api, null);
        return this;
    }

    /** The client settings: the requested scopes. */
    public Set<String> a() {
        return new HashSet<String>(a);
    }
}
