package com.velrivio.banner_system.layout;

import android.os.AsyncTask;
import android.util.Log;

import java.net.URI;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public final class BannerRequestTask extends AsyncTask<String, Void, Void> {
    final BannerLoader loader;

    private BannerRequestTask(BannerLoader loader) {
        this.loader = loader;
    }

    // The byte parameter is only used to reach the private constructor
    public BannerRequestTask(BannerLoader loader, byte unused) {
        this(loader);
    }

    @Override
    protected Void doInBackground(String... params) {
        accessNetwork(params);
        return null;
    }

    private static Void accessNetwork(String... params) {
        int length = params.length;
        for (int i = 0; i < length; ++i) {
            String urlStr = params[i];

            HttpClient httpClient = new DefaultHttpClient();
            try {
                HttpGet httpGet = new HttpGet();
                httpGet.setURI(new URI(urlStr.replace(" ", "%20")));
                httpClient.execute(httpGet);
            } catch (Exception e) {
                Log.e("BannerSystem", "accessNetwork - Exception: " + e.getMessage());
            } finally {
                httpClient.getConnectionManager().shutdown();
            }
        }

        return null;
    }
}
