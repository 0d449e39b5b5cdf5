// Stand-in for Google Play services' lifecycle fragment (obfuscated com.google.android.gms.common.api.ac) that connects auto-managed clients: it keeps them by id and connects one when asked to start it.
package com.google.android.gms.common.api;

import android.support.v4.app.FragmentActivity;
import android.util.SparseArray;

import java.util.WeakHashMap;

public final class ac {
    private static final WeakHashMap<FragmentActivity, ac> fragments = new WeakHashMap<FragmentActivity, ac>();

    /** Managed clients by id. */
    public final SparseArray<ae> a = new SparseArray<ae>();
    private final FragmentActivity activity;

    private ac(FragmentActivity activity) {
        this.activity = activity;
    }

    /** The fragment of this activity. */
    public static synchronized ac a(FragmentActivity activity) {
        ac fragment = fragments.get(activity);
        if (fragment == null) {
            fragment = new ac(activity);
            fragments.put(activity, fragment);
        }
        return fragment;
    }

    public FragmentActivity getActivity() {
        return activity;
    }

    /** The managed client with this id, or null. */
    public ad b(int id) {
        return a.get(id);
    }

    /** Stands for the fragment's loader manager. */
    public ac getLoaderManager() {
        return this;
    }

    /** Starts the managed client with this id (initLoader): connects it. */
    public void a(int id, ac callbacks) {
        ae entry = a.get(id);
        if (entry != null) {
            entry.i.a();
        }
    }
}
