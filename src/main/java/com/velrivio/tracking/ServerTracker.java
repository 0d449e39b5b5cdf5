package com.velrivio.tracking;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends Tracker's hit URLs to the tracking server with an HTTP GET on a background thread. URLs that
 * cannot be sent (offline, or the request fails) are kept in the preferences file
 * "velrivio-tracker", so they survive a restart, and are sent again by sendPending().
 */
public final class ServerTracker {
    /** The context the instance was made for; isConnected() reads the network state through it. */
    public static Context context;
    public static ServerTracker instance;

    private static final String PREFS = "velrivio-tracker";
    private static final String KEY_PENDING = "pendingUrls";

    private final SharedPreferences prefs;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /** Kept URLs handed to the executor and not finished yet, so sendPending does not send them twice. */
    private final Set<String> inFlight = new HashSet<String>();

    public ServerTracker(Context context) {
        this.prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * True when the device has a connected network.
     */
    public static boolean isConnected() {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Keeps the URL to be sent later.
     */
    public synchronized void enqueue(String url) {
        List<String> pending = readPending();
        pending.add(url);
        writePending(pending);
    }

    /**
     * Sends the URL off the calling thread. A URL that fails is kept for sendPending(); a pending URL
     * that fails again stays kept.
     *
     * @param pending true when the URL is one of the kept URLs
     */
    public void send(final String url, final boolean pending) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                boolean sent = get(url);
                synchronized (ServerTracker.this) {
                    if (pending) {
                        inFlight.remove(url);
                    }
                    if (sent && pending) {
                        List<String> kept = readPending();
                        kept.remove(url);
                        writePending(kept);
                    } else if (!sent && !pending) {
                        enqueue(url);
                    }
                }
            }
        });
    }

    /**
     * Sends every kept URL, oldest first, when the network is up.
     */
    public synchronized void sendPending() {
        if (!isConnected()) {
            return;
        }
        for (String url : readPending()) {
            if (inFlight.add(url)) {
                send(url, true);
            }
        }
    }

    private static boolean get(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            int code = connection.getResponseCode();
            return code >= 200 && code < 400;
        } catch (Exception e) {
            Log.e("ServerTracker", "send failed: " + e.getMessage());
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private List<String> readPending() {
        String joined = prefs.getString(KEY_PENDING, "");
        List<String> list = new ArrayList<String>();
        if (joined.length() > 0) {
            list.addAll(Arrays.asList(joined.split("\n")));
        }
        return list;
    }

    private void writePending(List<String> pending) {
        StringBuilder sb = new StringBuilder();
        for (String url : pending) {
            if (sb.length() > 0) {
                sb.append('\n');
            }
            sb.append(url);
        }
        prefs.edit().putString(KEY_PENDING, sb.toString()).commit();
    }
}
