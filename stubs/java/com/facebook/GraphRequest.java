// Stand-in for the Facebook Android SDK's GraphRequest: the "me" request answers, on the main thread, with the profile kept in its AccessToken; nothing is sent.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public final class GraphRequest {
    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    /**
     * Parameters are stored but never read, unlike Facebook's SDK, where a "fields" entry picks
     * what the answer holds; this stub always answers with id, name, email and link.
     */
    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JSONObject me = null;
                if (accessToken != null) {
                    me = new JSONObject();
                    try {
                        me.put("id", accessToken.userId);
                        me.put("name", accessToken.name);
                        me.put("email", accessToken.email);
                        me.put("link", "https://www.facebook.com/app_scoped_user_id/" + accessToken.userId);
                    } catch (JSONException e) {
                        throw new IllegalStateException(e);
                    }
                }
                callback.onCompleted(me, new GraphResponse());
            }
        });
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }
}
