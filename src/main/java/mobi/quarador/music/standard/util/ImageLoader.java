/*
 * Shows an image from a url in a list row, looking first in a memory cache shared by every loader,
 * then in a file under the app's cache folder, and downloading into that folder only when no file
 * exists yet. load runs on the UI thread: it tags the view with the url and starts a LoadTask. The
 * task calls fetch on a worker thread, fills the memory cache and marks the reward, then returns
 * to the UI thread. There it sets the bitmap only if the view still carries the same tag.
 */
package mobi.quarador.music.standard.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import mobi.quarador.music.database.RewardManager;

/**
 * Loads row images from the web in the background: from memory, else from the app's cache
 * folder, else downloaded there. The image view is tagged with its url, so a recycled row shows
 * only the image it was last asked for. The progress bar, when given, shows while loading. With a
 * RewardManager, a loaded reward image marks its reward as downloaded (shown offline).
 */
public class ImageLoader {

    private static final String TAG = ImageLoader.class.getSimpleName();
    /**
     * The limit is a sixteenth of the heap, in kilobytes, and sizeOf also counts in kilobytes so
     * the units match. For example, a 256 MB heap gives 262144 / 16 = 16384 KB. The cache is
     * static, so every ImageLoader and screen shares it.
     */
    private static final LruCache<String, Bitmap> memoryCache =
            new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 1024L / 16)) {
                @Override
                protected int sizeOf(String key, Bitmap bitmap) {
                    // Row bytes times rows, in KB. A 200x200 ARGB_8888 bitmap has 800 bytes per
                    // row, so 800 * 200 / 1024 = 156.
                    return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
                }
            };

    private final File cacheDir;
    private final RewardManager store;

    public ImageLoader(Context context) {
        this(context, null);
    }

    public ImageLoader(Context context, RewardManager store) {
        // The folder is not created here; fetch creates it on the first download.
        this.cacheDir = new File(context.getCacheDir(), "images");
        this.store = store;
    }

    /**
     * row and position name the list row the image belongs to; they are only logged.
     */
    public void load(View row, String url, ImageView imageView, ProgressBar progressBar, int position) {
        // The tag is set before any early return, so a task still running for this view's previous
        // url sees a different tag and drops its result.
        imageView.setTag(url);
        // LruCache.get rejects a null key, so a null url skips the lookup.
        Bitmap cached = url == null ? null : memoryCache.get(url);
        if (cached != null) {
            if (store != null) {
                // the rewards screen stores its list afresh on each load: its images are loaded again
                store.setDownloaded(url);
            }
            imageView.setImageBitmap(cached);
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            return;
        }
        // Clears the image a recycled row may still show while the new one loads.
        imageView.setImageBitmap(null);
        if (url == null || url.isEmpty()) {
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            return;
        }
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        // The thread pool lets several rows load at once instead of queuing on AsyncTask's serial
        // executor.
        new LoadTask(url, imageView, progressBar, position).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private File cacheFile(String url) {
        // The name is the url's hash in hex, then its length. For example, hash 0x1a2b on a
        // 42-character url gives "1a2b_42".
        return new File(cacheDir, Integer.toHexString(url.hashCode()) + "_" + url.length());
    }

    /**
     * Runs on the worker thread and returns null on any failure. A file already on disk is decoded
     * without touching the network.
     */
    Bitmap fetch(String url) {
        File file = cacheFile(url);
        if (!file.exists()) {
            if (!cacheDir.exists() && !cacheDir.mkdirs()) {
                return null;
            }
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(15000);
                try {
                    InputStream in = connection.getInputStream();
                    // Data goes to a ".part" file and is renamed only when the copy is complete,
                    // so an interrupted download never leaves a file under the final name.
                    File part = new File(file.getPath() + ".part");
                    OutputStream out = new FileOutputStream(part);
                    try {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) > 0) {
                            out.write(buffer, 0, n);
                        }
                    } finally {
                        out.close();
                        in.close();
                    }
                    if (!part.renameTo(file)) {
                        return null;
                    }
                } finally {
                    connection.disconnect();
                }
            } catch (IOException e) {
                Log.e(TAG, "IOException ==" + e);
                return null;
            }
        }
        // decodeFile gives null for data that is not an image, and the task then caches nothing.
        return BitmapFactory.decodeFile(file.getPath());
    }

    private final class LoadTask extends AsyncTask<Void, Void, Bitmap> {
        private final String url;
        private final ImageView imageView;
        private final ProgressBar progressBar;
        private final int position;

        LoadTask(String url, ImageView imageView, ProgressBar progressBar, int position) {
            this.url = url;
            this.imageView = imageView;
            this.progressBar = progressBar;
            this.position = position;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            Bitmap bitmap = fetch(url);
            if (bitmap != null) {
                // The cache is filled on the worker thread; LruCache is synchronized, so this is
                // allowed.
                memoryCache.put(url, bitmap);
                if (store != null) {
                    store.setDownloaded(url);
                }
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // A recycled view now tagged with another url keeps its progress bar and image as load
            // left them.
            if (!url.equals(imageView.getTag())) {
                return;
            }
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            } else {
                Log.d(TAG, "no image for row " + position + ": " + url);
            }
        }
    }
}
