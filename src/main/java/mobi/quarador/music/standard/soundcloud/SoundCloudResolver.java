/*
 * Turns a SoundCloud page URL into a playable stream URL held in resolvedUrl. The constructor
 * either keeps a URL already on the API host or sends a resolve.json request through one Volley
 * queue shared by every instance. It waits for the JSON reply, and parseStreamUrl appends the
 * client id to its stream_url.
 */
package mobi.quarador.music.standard.soundcloud;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.Volley;
import com.android.volley.Request;
import com.android.volley.RequestQueue;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

public final class SoundCloudResolver {

    /**
     * The base comes from the "quarador.server" system property when set, else the public API
     * host; only resolve requests use it.
     */
    private static final String SOUNDCLOUD_API_SERVER = System.getProperty("quarador.server", "https://api.soundcloud.com");
    private static final String SOUNDCLOUD_CLIENTID = "YOUR_SOUNDCLOUD_CLIENT_ID";

    private static RequestQueue sharedQueue;

    public RequestQueue requestQueue;
    private String streamUrl;
    public String resolvedUrl;

    /**
     * Synchronized so concurrent first calls build only one queue; the application context keeps
     * the shared queue from holding the caller's context.
     */
    private static synchronized RequestQueue getSharedQueue(Context context) {
        if (sharedQueue == null) {
            sharedQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return sharedQueue;
    }

    public SoundCloudResolver(Context context, String url) {
        this.requestQueue = getSharedQueue(context);
        // URLs already on the API host, over http or https, become resolvedUrl unchanged with no
        // request.
        if (!(url.startsWith("https://api.soundcloud.com") ||
              url.startsWith("http://api.soundcloud.com"))) {
            Uri.Builder builder = Uri.parse(SOUNDCLOUD_API_SERVER).buildUpon();
            builder.appendPath("resolve.json")
                   .appendQueryParameter("url", url)
                   .appendQueryParameter("client_id", SOUNDCLOUD_CLIENTID);
            url = builder.build().toString();

            // The future serves as both success and error listener, so get() returns the JSON body
            // or throws ExecutionException on a Volley error.
            RequestFuture<JSONObject> future = RequestFuture.newFuture();
            Request rqst = new JsonObjectRequest(url, future, future);
            rqst.setTag("VolleyResolveTag");
            this.requestQueue.add(rqst);
            try {
                // Blocks the calling thread for up to five seconds; on interrupt, error or
                // timeout, resolvedUrl stays null.
                JSONObject rsp = future.get(5, TimeUnit.SECONDS);
                new StringBuilder("resolveLink - Response: ").append(rsp);
                this.resolvedUrl = parseStreamUrl(rsp);
            } catch (InterruptedException e) {
                Log.e("SoundCloudMusic", "resolveLink - InterruptedException: " + e.getMessage());
            } catch (ExecutionException e) {
                Log.e("SoundCloudMusic", "resolveLink - ExecutionException: " + e.getMessage());
            } catch (TimeoutException e) {
                Log.e("SoundCloudMusic", "resolveLink - TimeoutException: " + e.getMessage());
            }
        } else {
            this.resolvedUrl = url;
        }
    }

    /**
     * Returns null when data is null or has no string "stream_url".
     */
    private String parseStreamUrl(JSONObject data) {
        String resolvedUrl = null;

        if (data != null) {
            try {
                streamUrl = data.getString("stream_url");
                new StringBuilder("streamUrl: ").append(streamUrl);
            } catch (JSONException e) {
                Log.e("SoundCloudMusic", "parseLinkData - JSONException");
            }

            if (streamUrl != null) {
                if (streamUrl.contains("?")) {
                    resolvedUrl = streamUrl + "&client_id=" + SOUNDCLOUD_CLIENTID;
                } else {
                    resolvedUrl = streamUrl + "?client_id=" + SOUNDCLOUD_CLIENTID;
                }
            }
        }

        return resolvedUrl;
    }
}
