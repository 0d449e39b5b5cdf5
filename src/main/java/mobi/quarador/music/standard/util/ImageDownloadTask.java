/*
 * Streams a remote file into a local file on the AsyncTask worker thread, publishing a percentage
 * when the server sends a length, and hands the outcome to the UI thread. doInBackground returns
 * "DONE" on success, a message for a non-200 reply or an exception, and null when cancelled.
 * onPostExecute calls the callback with an empty string only for "DONE", then hides the optional
 * progress bar.
 */
package mobi.quarador.music.standard.util;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Background task that downloads a URL into a file, reporting progress.
 */
public final class ImageDownloadTask extends AsyncTask {
    final ServerApi serverApi;
    final String fileUrl;
    final File saveToFile;
    final ResultCallback callback;
    final ProgressBar progressBar;

    public ImageDownloadTask(ServerApi sc, String url, File file, ResultCallback resutCallback, ProgressBar progressBar) {
        serverApi = sc;
        fileUrl = url;
        saveToFile = file;
        callback = resutCallback;
        this.progressBar = progressBar;
    }

    @Override
    protected final Object doInBackground(Object params[]) {
        InputStream ans = null;
        OutputStream aos = null;
        int fileLength  = 0;
        HttpURLConnection con = null;
        String returnContent = "";

        try {
            URL url = new URL(fileUrl);
            con = (HttpURLConnection) url.openConnection();
            // Only the read wait is bounded, at 10 s; no connect timeout is set here.
            con.setReadTimeout(10000);
            con.connect();

            ServerApi.noop();

            // Expect the response code to be 200 (that's HTTP for OK)
            if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
                // For example a 404 reply gives "Server returned HTTP 404 Not Found"; this becomes
                // the result, so the callback is not called.
                returnContent = "Server returned HTTP " + con.getResponseCode() + " " + con.getResponseMessage();
                ServerApi.noop();
                return returnContent;
            }

            // getContentLength is -1 when the server sends no length, which turns off progress
            // publishing below.
            fileLength = con.getContentLength();

            ans = con.getInputStream();
            aos = new FileOutputStream(saveToFile);

            byte data[] = new byte[4096];
            long total = 0;
            int count;
            while ((count = ans.read(data)) != -1) {
                // allow cancelling
                if (isCancelled()) {
                    // On cancel the task returns null; AsyncTask then calls onCancelled instead of
                    // onPostExecute, so the null never reaches the equals check.
                    ans.close();
                    return null;
                }

                total += count;

                // publishing the progress...
                int percentage = 0;
                if (fileLength > 0) {
                    // total is a long, so total * 100 cannot overflow for large files; 2048 of
                    // 8192 bytes gives 25.
                    percentage = (int) (total * 100 / fileLength);
                    publishProgress(percentage);
                }
                aos.write(data, 0, count);
            }
            // Early returns still pass through finally, which closes both streams and disconnects.
            return "DONE";
        } catch (Exception e) {
            ServerApi.logError("Server Exception== " + e);
            returnContent = e.toString();
        } finally {
            try {
                if (aos != null) {
                    aos.close();
                }
                if (ans != null) {
                    ans.close();
                }
            } catch (IOException ie) {
            }

            if (con != null) {
                con.disconnect();
            }
        }

        return returnContent;
    }

    @Override
    protected final void onPostExecute(Object result) {
        super.onPostExecute(result);
        if(result.equals("DONE")) {
            callback.onResult("");
        }
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }
}
