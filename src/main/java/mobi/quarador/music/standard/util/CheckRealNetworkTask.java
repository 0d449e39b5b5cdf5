/*
 * Probes whether the app server can actually be reached, not just whether a network is up, by
 * fetching a check path and comparing the body with an expected text. doInBackground runs the
 * probe on the AsyncTask worker thread. onPostExecute then runs on the UI thread: it shows a toast
 * when the probe failed and dismisses the optional progress dialog. The callback fires only on
 * success, from the worker thread, before onPostExecute runs.
 */
package mobi.quarador.music.standard.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import quarador.android.a032brycevine.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public final class CheckRealNetworkTask extends AsyncTask {
    final ServerApi serverApi;
    final Context context;
    final ResultCallback callback;
    final ProgressDialog progressDialog;

    public CheckRealNetworkTask(ServerApi sc, Context context, ResultCallback resultCallback, ProgressDialog progressDialog) {
        serverApi = sc;
        this.context = context;
        callback = resultCallback;
        this.progressDialog = progressDialog;
    }

    @Override
    protected final Object doInBackground(Object obj[]) {
        return checkRealNetwork();
    }

    @Override
    protected final void onPostExecute(Object booleanObj) {
        // The cast holds because doInBackground only ever returns the Boolean from
        // checkRealNetwork.
        Boolean isRealNetwork = (Boolean) booleanObj;
        super.onPostExecute(isRealNetwork);

        if (!isRealNetwork) {
            Toast.makeText(context, "No Internet Connection", Toast.LENGTH_LONG).show();
        }

        // progressDialog may be null; when present it is dismissed whether the probe passed or
        // failed.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    private Boolean checkRealNetwork() {
        HttpURLConnection connection = null;
        BufferedReader reader = null;
        String urlPath;
        int responseCode;
        String returnContent = "";

        try {
            // The base URL is the quarador.server system property when set, else the string
            // resource; the check path is appended to either.
            urlPath = System.getProperty("quarador.server", context.getString(R.string.escape_music_server_t)) + "/EM/checknet";
            URL url = new URL(urlPath);
            connection = (HttpURLConnection) url.openConnection();
            // Both waits are kept at 1.5 s so a dead network fails fast; a timeout surfaces as an
            // IOException and the method returns false.
            connection.setConnectTimeout(1500);
            connection.setReadTimeout(1500);
            connection.connect();

            responseCode = connection.getResponseCode();

            if (responseCode == HttpURLConnection.HTTP_OK) {
                reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                StringBuilder stringBuilder = new StringBuilder();

                String line = null;
                // Every line, the last one included, gets the platform separator appended, so a
                // one-line body equals the expected text only when that separator is a single
                // newline, as on Android.
                String LineSeparator = System.getProperty("line.separator");
                while ((line = reader.readLine()) != null) {
                    stringBuilder.append(line).append(LineSeparator);
                }
                returnContent = stringBuilder.toString();

                if ("musicapp connect success\n".equals(returnContent)) {
                    callback.onResult(returnContent);
                    return true;
                }
            }
        } catch (IOException e) {
            Log.e(ServerApi.logTag, "IOException ==" + e);
        } finally {
            // Closing the reader and disconnecting run on success, on the early return and on
            // failure alike; a failed close is ignored.
            try {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException ie) {
                    }
                }
                if (connection != null) {
                    connection.disconnect();
                }
            } catch (Exception e) {
                Log.e(ServerApi.logTag, "Exception ==" + e);
            }
        }
        // Reached for a non-200 code, an unexpected body, or an IOException.
        return false;
    }
}
