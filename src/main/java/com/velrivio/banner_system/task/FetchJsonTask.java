/*
 * Fetches JSON text from a URL in the background. On the UI thread it stores the text in the
 * "banner_pref" preferences under "BannerList_" plus the loader's slot, then passes it to the
 * loader for parsing. A failed fetch leaves both the stored value and the loader untouched.
 */
package com.velrivio.banner_system.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.Charset;

public final class FetchJsonTask extends AsyncTask<String, Void, String>
{
    final RemoteBannerLoader loader;

    private FetchJsonTask(RemoteBannerLoader loader)
    {
        this.loader = loader;
    }

    public FetchJsonTask(RemoteBannerLoader loader, byte unused)
    {
        this(loader);
    }

    @Override
    protected final String doInBackground(String... url) {
        // Only the first URL argument is read.
        return fetchJson(url);
    }

    @Override
    protected final void onPostExecute(String result)
    {
        String key = result;
        // A null result means the fetch failed with an IOException.
        if (result != null)
        {
            // Save the retrieved JSON to SharedPreference
            StringBuilder bannerListBuilder = new StringBuilder();
            // For slot 3 the key is "BannerList_3".
            bannerListBuilder.append("BannerList").append("_").append(loader.bannerSlot);
            String bannerListPreferenceName = bannerListBuilder.toString();
            SharedPreferences.Editor editor = loader.context.getSharedPreferences("banner_pref", Context.MODE_PRIVATE).edit();
            editor.putString(bannerListPreferenceName, key);
            // commit writes synchronously, so the JSON is stored before parsing starts.
            editor.commit();

            loader.parseRemoteBannerList(key);
        }
    }

    /**
     * Returns the whole response body decoded as UTF-8, or null if opening or reading throws an
     * IOException, including for a malformed URL.
     */
    private static String fetchJson(String... url)
    {
        String result = null;
        BufferedReader reader = null;
        InputStream inputStream = null;

        // Try to open the specified URL
        try
        {
            URL w = new URL(url[0]);
            inputStream = w.openStream();

            // Read in the result
            reader = new BufferedReader(new InputStreamReader(inputStream, Charset.forName("UTF-8")));
            result = readText(reader);
        }
        catch (IOException e) {
            Log.e("BannerSystem", "FetchAndParseJsonTask - doInBackground - IOException - " + e.getMessage());
        }
        finally
        {
            try
            {
                // The input stream is closed whether or not reading succeeded.
                if (inputStream != null) {
                    inputStream.close();
                }
            }
            catch (IOException ex)
            {
                Log.e("BannerSystem", "FetchAndParseJsonTask - doInBackground - IOException - " + ex.getMessage());
            }
        }

        return result;
    }

    /**
     * Reads one char at a time until end of stream; each char is a UTF-16 unit, so a surrogate
     * pair is appended as two chars.
     */
    private static String readText(Reader rd) throws IOException
    {
        StringBuilder sb = new StringBuilder();

        int cp;
        while ((cp = rd.read()) != -1) {
            sb.append((char) cp);
        }

        return sb.toString();
    }
}
