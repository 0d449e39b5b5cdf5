/*
 * Downloads banner images in the background and skips any already present locally. Each missing
 * image is written to a "tmp_" file in the .velrivio folder of the external directory, then
 * renamed to its final name once it has been read in full. The result code decides what happens on
 * the UI thread. A failure deletes the cached banner JSON for the loader's slot, and success hands
 * over to RemoteBannerLoader.saveDownloadedPages.
 */
package com.velrivio.banner_system.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.velrivio.banner_system.util.StorageUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

// Downloads banner images that are not yet cached locally
final class DownloadImageTask extends AsyncTask<String, Integer, Integer>
{
    /**
     * Supplies the context and the banner slot that onPostExecute uses.
     */
    final RemoteBannerLoader loader;

    private DownloadImageTask(RemoteBannerLoader loader)
    {
        this.loader = loader;
    }

    DownloadImageTask(RemoteBannerLoader loader, byte unused)
    {
        this(loader);
    }

    /**
     * Returns 1 when every URL is already cached or downloads, 0 at the first failed download, and
     * -1 when cancelled. After a failure the remaining URLs are not tried.
     */
    protected final Integer doInBackground(String... imageUrls)
    {
        for (String url: imageUrls)
        {
            if (isCancelled()) {
                return -1;
            }

            // StorageUtil decides where the final copy of this URL lives; only whether that file
            // exists is checked here.
            File localImageFile = StorageUtil.getLocalFile(url);
            boolean result = true;

            if (!localImageFile.exists())
            {
                String externalDir = StorageUtil.getExternalDir();
                StringBuilder pathBuilder = new StringBuilder();
                pathBuilder.append(externalDir).append(File.separator).append(".velrivio").append(File.separator);
                // The file name is the last path segment, so a URL ending in /img/logo.png is
                // saved as tmp_logo.png in the .velrivio folder.
                String[] urlParts = url.split("/");
                String fileName = urlParts[urlParts.length - 1];
                String tempFileName = "tmp_" + fileName;
                File tmpImageFile = new File(pathBuilder.toString() + tempFileName);
                result = downloadFile(url, tmpImageFile);
            }
            if (!result) {
                return 0;
            }
        }

        return 1;
    }

    /**
     * Result 0 clears the JSON that FetchJsonTask saved under the same "BannerList_" key, result 1
     * triggers saving, and -1 does nothing.
     */
    protected final void onPostExecute(Integer result) {
        int r = result;
        if (r == 0)
        {
            // remove shared preference
            StringBuilder bannerListBuilder = new StringBuilder();
            bannerListBuilder.append("BannerList").append("_").append(loader.bannerSlot);
            String bannerListPreferenceName = bannerListBuilder.toString();
            SharedPreferences.Editor editor = loader.context.getSharedPreferences("banner_pref", Context.MODE_PRIVATE).edit();
            editor.remove(bannerListPreferenceName);
            editor.commit();
        }
        else if (r == 1)
        {
            RemoteBannerLoader.saveDownloadedPages(loader);
        }
    }

    /**
     * Returns true only if the whole body is copied without an exception; any exception is logged
     * and yields false.
     */
    private static boolean downloadFile(String url, File file)
    {
        BufferedOutputStream oStream = null;
        InputStream iStream = null;
        HttpURLConnection conn = null;

        // Only spaces are encoded; every other character passes through unchanged.
        String encodedUrl = url.replace(" ", "%20"); // use %20 instead of spaces in url

        try
        {

            URL realUrl = new URL(encodedUrl);
            oStream = new BufferedOutputStream(new FileOutputStream(file));
            conn = (HttpURLConnection)realUrl.openConnection();
            // Each read may wait up to 10000 ms before a timeout exception ends the download.
            conn.setReadTimeout(10000);
            iStream = conn.getInputStream();
            byte[] buffer = new byte[1024];

            int length;
            while ((length = iStream.read(buffer)) != -1)
            {
                oStream.write(buffer, 0, length);
            }

            StringBuilder dloadMsgBuilder = new StringBuilder();
            dloadMsgBuilder.append("downloaded - ").append(file.getName());

            // if downloaded file is temp file, rename it
            String tempFileName = file.getName();
            StringBuilder pathBuilder = new StringBuilder();
            pathBuilder.append(StorageUtil.getExternalDir()).append(File.separator).append(".velrivio").append(File.separator);
            // Strips the "tmp_" prefix to get the final name. When a file with that name already
            // exists, the newly downloaded temp file is deleted instead of renamed.
            if (tempFileName.startsWith("tmp_"))
            {
                String orgFileName = tempFileName.substring("tmp_".length());
                File orgFile = new File(pathBuilder.toString() + tempFileName);
                File renameFile = new File(pathBuilder.toString() + orgFileName);

                if (!renameFile.exists()) {
                    orgFile.renameTo(renameFile);
                }
                else { // remove temp file
                    orgFile.delete();
                }
            }
            return true;
        }
        catch (Exception e)
        {
            Log.e("BannerSystem", "DownloadImageTask - Exception: " + e.getMessage() + ", url: " + encodedUrl);
        }
        finally
        {
            // The streams and the connection are released on success and failure alike.
            try
            {
                if (iStream != null) {
                    iStream.close();
                }

                if (oStream != null) {
                    oStream.close();
                }

                if (conn != null) {
                    conn.disconnect();
                }
            }
            catch (IOException ex)
            {
                Log.e("BannerSystem", "DownloadImageTask - IOException: " + ex.getMessage());
            }
        }

        return false;
    }
}
