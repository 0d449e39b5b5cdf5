/*
 * Builds a registration URL from the app tag, device ID, registration ID and game name, and sends
 * it as one HTTP GET. On a successful read it marks the device as registered on the server, with
 * an expiry stored in the com.google.android.gcm preferences. registerDevice skips the request
 * once Tracker.gcmSuccess is set, while registerOnServer always posts. Both store the context in
 * appContext first, which sendRequest needs to write the preferences.
 */
package com.velrivio.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.velrivio.dev.DeviceIdUtil;
import com.velrivio.dev.Tracker;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Helper class used to register the device with the notification server.
 */
public final class ServerRegistrar {

    private static Context appContext;

    private static final Random random = new Random();
    /**
     * The body of the latest successful response, also cached by URL in responseCache, which gains
     * one entry for each distinct URL.
     */
    static String lastResponse;

    static Map<String, String> responseCache = new HashMap<String, String>();

    static boolean registerDevice(Context context, String regId) {
        // Once a message has been received, registration counts as done and true is returned
        // without any network call.
        if (!Tracker.gcmSuccess) {
            appContext = context;
            GcmManager.regId = regId;
            boolean result = postRegistration(appContext, regId);
            return result;
        }
        return true;
    }

    /**
     * Issues a GET request to the server and marks the device as registered on success.
     *
     * @param endpoint request address.
     * @return whether the request succeeded.
     */
    private synchronized static boolean sendRequest(String endpoint) {
        // With one attempt, the first IOException breaks out before any sleep, so the backoff only
        // matters if this value is raised.
        int MAX_ATTEMPTS = 1;
        int attempt;
        // Starts between 2000 and 2999 ms and doubles after each failed attempt, for example 2500,
        // 5000, 10000.
        long backoff = 2000 + random.nextInt(1000);

        for (attempt = 1; attempt <= MAX_ATTEMPTS; attempt++) {

            HttpURLConnection conn = null;
            BufferedReader reader = null;
            try {
                URL url = new URL(endpoint);
                conn = (HttpURLConnection) url.openConnection();
                // Connecting may wait up to 5 s, and each read up to 10 s, before an IOException
                // is thrown.
                conn.setConnectTimeout(5000);
                conn.setReadTimeout(10000);
                reader = new BufferedReader(new InputStreamReader(
                        conn.getInputStream()));

                StringBuilder stringBuffer = new StringBuilder();
                String line;

                while ((line = reader.readLine()) != null) {
                    // keep the line breaks of the response
                    stringBuffer.append(line).append(System.getProperty("line.separator"));
                }
                // A status of 400 or more makes getInputStream throw, so reaching this line means
                // a body was read; its content is not checked.
                lastResponse = stringBuffer.toString();
                responseCache.put(endpoint, lastResponse);

                "Return: ".concat(lastResponse);

                // mark the device as registered on the server
                SharedPreferences.Editor editor = appContext
                        .getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE)
                        .edit();
                editor.putBoolean("onServer", true);
                // The lifespan defaults to 604800000 ms, which is seven days, so a registration
                // made now stays valid for a week unless onServerLifeSpan is stored.
                long expirationTime = System.currentTimeMillis() + appContext
                        .getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE)
                        .getLong("onServerLifeSpan", 604800000L);
                "Setting registeredOnServer status as true until ".concat(new Timestamp(expirationTime).toString());
                editor.putLong("onServerExpirationTime", expirationTime);
                // commit writes synchronously, so GCMIntentService sees the flag on its next
                // check.
                editor.commit();

                return true;
            } catch (MalformedURLException e) {
                Log.e("PushGCM", "MalformedURLException: " + e.getMessage());

            } catch (IOException e) {
                Log.e("PushGCM", "IOException: " + e.getMessage());
                if (attempt == MAX_ATTEMPTS) {
                    break;
                }
                try {
                    "Sleeping for ".concat(backoff + " ms before retry");
                    Thread.sleep(backoff);
                } catch (InterruptedException e1) {
                    // interrupted: stop retrying
                    Thread.currentThread().interrupt();
                    break;
                }
                // increase backoff exponentially
                backoff *= 2;
            } finally {
                // Closes the reader and disconnects on every path, including the early return.
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        "IOException2: ".concat(String.valueOf(e.getMessage()));
                    }
                }
                if (conn != null) {
                    conn.disconnect();
                }

            }
        }
        return false;
    }

    private static boolean postRegistration(Context fa2mContext, String regId) {
        // The server base comes from the quarador.server system property, with /EM appended.
        String fa2mServerUrl = System.getProperty("quarador.server", "http://push.example:8080") + "/EM";
        String[] packageParts = fa2mContext.getPackageName().split("\\.");
        // Uses the last package segment; for example, com.example.game gives Game_game.
        String appTag = "Game_" + packageParts[packageParts.length-1];
        String deviceId = DeviceIdUtil.getDeviceId(fa2mContext);
        String platform = "Android";
        String gameTitle = GcmManager.gameName;


        String link = String.format(
                fa2mServerUrl
                        + "/reg?"
                        + "apptrigger=%s&"
                        + "deviceid=%s&"
                        + "registrationid=%s&"
                        + "platform=%s&"
                        + "sendername=%s&"
                        + "language=%s"
                ,
                encodeParam(appTag),
                encodeParam(deviceId),
                encodeParam(regId),
                encodeParam(platform),
                encodeParam(gameTitle),
                ""
        );

        return sendRequest(link);
    }

    private static String encodeParam(String value) {
        try {
            // String.valueOf turns a null value into the text null; UTF-8 is always supported, so
            // the fallback is not expected to run.
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return String.valueOf(value);
        }
    }

    /**
     * Unlike registerDevice, this posts regardless of Tracker.gcmSuccess.
     */
    static void registerOnServer(Context context, String regId) {
        appContext = context;
        postRegistration(context, regId);
    }
}
