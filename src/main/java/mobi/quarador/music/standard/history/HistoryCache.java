package mobi.quarador.music.standard.history;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TextView;

import quarador.android.a032brycevine.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import mobi.quarador.music.standard.BrowserConfig;

/**
 * Singleton cache of recently visited pages and their thumbnails, backed by a SQLite table and an
 * in-memory list. The public fields context, dbName, lockPath and recentUrls are used below
 * without null checks, so they must be assigned before any method runs.
 */
public class HistoryCache {
    private static final String TAG = HistoryCache.class.getSimpleName();
    public Context context;
    /** The name of the database. */
    public String dbName;
    /** The absolute path name of the backup copy of the database. */
    public String backupDbPath;
    public String historyDir;
    /** The absolute path name of the mutex lock file for the database. */
    public String lockPath;
    /**
     * Mutable list of recent {@link HistoryItem} URLs to keep in cache.
     */
    public List<HistoryItem> recentUrls;
    /** The database of webpage thumbnails and URLs. */
    public SQLiteDatabase database;
    /**
     * True while recentUrls holds the bundled defaults rather than rows read from the database.
     */
    public boolean usingDefaults;

    /**
     * Holder idiom: INSTANCE is built on the first getInstance call, and class initialization
     * guarantees it is created once even across threads.
     */
    private static class InstanceHolder {
        private static final HistoryCache INSTANCE = new HistoryCache();
    }
    /**
     * Return a reference to the singleton history cache.
     * @return a reference to the singleton history cache.
     */
    public static HistoryCache getInstance() {
        return InstanceHolder.INSTANCE;
    }
    
    /**
     * Copies data from an InputStream into another OutputStream.
     * @param from the InputStream
     * @param to the OutputStream
     * @throws IOException if a data stream read or write fails
     */
    private static void copyStream(InputStream from, OutputStream to) throws IOException {
        byte[] buffer = new byte[1024];
        int len;
        while ((len = from.read(buffer)) != -1) {
            to.write(buffer, 0, len);
        }
    }


    private HistoryCache() {}

    /**
     * Copies all the default webpage thumbnail images from the assets to a
     * folder in the external storage directory, and then populates the recent
     * URLs list with a set of default URLs and their corresponding thumbnails.
     */
    public final void loadDefaultHistory() {
        Resources res = context.getResources();
        String[] defaultUrls = res.getStringArray(R.array.def_history_url_array);
        String[] defaultThumbNames = res.getStringArray(R.array.def_history_png_array);

        // Copy default thumbnail images.

        AssetManager assets = context.getAssets();
        String[] files = null;

        try {
            files = assets.list("history_url_default");
        } catch (IOException e) {
            Log.e("HistoryUrl","copyAssets - IOException: ", e);
        }

        if (files == null) {
            Log.e("HistoryUrl","copyAssets - files is null");
        } else {
            String sdDir = Environment.getExternalStorageDirectory().getPath();
            // Same folder that HistoryItem builds shotPath from, so the copied default thumbnails
            // are found by name; both paths must change together.
            String outDir = sdDir + "/.velrivio/urlShot/";
            File sdFile = new File(outDir);

            if (!sdFile.exists()) {
                sdFile.mkdirs();
            }

            // A failed asset is logged and the loop moves on to the next one; both streams are
            // closed in finally whether or not the copy succeeded.
            for (String filename : files) {
                InputStream in = null;
                OutputStream out = null;
                try {
                    in = assets.open("history_url_default" + "/" + filename);
                    String outFileName = outDir + filename;
                    File outFile = new File(outFileName);
                    out = new FileOutputStream(outFile);
                    HistoryCache.copyStream(in, out);
                } catch (IOException e) {
                    Log.e("HistoryUrl", "Failed to copy asset file: " + filename, e);
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            // NOOP
                        }
                    }
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                            // NOOP
                        }
                    }
                }
            }
        }

        // Create default {@link HistoryItem}s and add them to the cache.

        for (int idx = 0; idx < defaultUrls.length; idx++) {
            String domain = HistoryItem.extractDomain(defaultUrls[idx]);
            recentUrls.add(new HistoryItem(idx, domain, defaultUrls[idx],
                    defaultThumbNames[idx]));
        }

        usingDefaults = true;
    }

    /**
     * Accessor for the list of recent {@link HistoryItem} URLs.
     * @return a reference to the list of recent URLs
     */
    public final List<HistoryItem> getRecentUrls() {
        new StringBuilder("getRecentUrls - size: ").append(recentUrls.size());
        return recentUrls;
    }

    /**
     * For a fresh database only: the table is created without "if not exists", so execSQL throws
     * SQLiteException when it already exists.
     */
    public final void createDatabase() {
        database = context.openOrCreateDatabase(dbName,
                Context.MODE_PRIVATE, null);
        String queryString = "create table historyurl_table ("
                + "historyurl_index integer, "
                + "historyurl_domain text not null, "
                + "historyurl_url text not null, "
                + "historyurl_shotpath text not null);";
        database.execSQL(queryString);
    }

    /**
     * Replaces recentUrls with the table rows. Column reads 0 to 3 rely on the column order in
     * createDatabase. On SQLiteException the list stays empty and usingDefaults keeps its previous
     * value.
     */
    public final void loadHistoryFromDb() {
        this.recentUrls.clear();
        Cursor cursor;
        try {
            cursor = database.query("historyurl_table", null, null, null,
                    null, null, null);
            if (cursor == null) {
                Log.e("HistoryUrl", "readDBData - cursor is null");
                return;
            }
	        if (cursor.moveToFirst()) {
	            do {
	                int historyIndex = cursor.getInt(0);
	                String domain = cursor.getString(1);
	                String url = cursor.getString(2);
	                String shotName = cursor.getString(3);
	                recentUrls.add(new HistoryItem(historyIndex, domain, url, shotName));
	            } while (cursor.moveToNext());
	        }
	        cursor.close();
	        usingDefaults = false;
        } catch (SQLiteException sqle) {
            Log.e("HistoryUrl", "readDBData - SQLiteException");
        }

        // An empty or unreadable table falls back to the bundled defaults.
        if (recentUrls.size() == 0) {
            loadDefaultHistory();
        }
    }

    /**
     * File-based mutex: createNewFile atomically creates the file and returns false if it already
     * exists, so true means this caller now holds the lock. An IOException also yields false. The
     * holder must call releaseDBLock afterwards.
     */
    public final boolean acquireDBLock() {
        File mutexFile = new File(lockPath);
        boolean fileCreated = false;
        try {
            fileCreated = mutexFile.createNewFile();
        } catch (IOException e) {
            Log.e("HistoryUrl", "acquireDBLock - IOException");
        }
        return fileCreated;
    }

    /**
     * Deletes the lock file without checking who created it, so only the holder should call this.
     * Returns false if the file is absent or can't be deleted.
     */
    public final boolean releaseDBLock() {
        File mutexFile = new File(lockPath);
        return mutexFile.delete();
    }
    
    /**
     * Fills up to six cells of the table with the most recent URLs and their
     * thumbnails. Clicking a cell hides the table and loads its URL.
     */
    public final void fillHistoryTable(final TableLayout layout, final BrowserConfig c) {
        final Context context = this.context;
        float f = context.getResources().getDisplayMetrics().density;
        
        // Preview size in pixels is 110x100 dp scaled by density. For example, density 2.0 gives
        // 220x200.
        final int previewWidth_ = (int) (110.0f * f);
        final int previewHeight_ = (int) (100.0f * f);
        
        final int ids[] = {
                R.id.table_tv1, R.id.table_tv2,
                R.id.table_tv3, R.id.table_tv4,
                R.id.table_tv5, R.id.table_tv6
        };
        
        final List<HistoryItem> urls = HistoryCache.getInstance().getRecentUrls();
        final int countMax = 6;
        int count = 0;
        
        // Walks from the end of the list, so the newest entries fill table_tv1 first. count only
        // advances when a thumbnail decodes, so items without a bitmap take no cell.
        for (int position = urls.size() - 1; ((position >= 0) && (count < countMax)); position--) {
            HistoryItem item = urls.get(position);

            if (item != null) {
                String shotPath = item.shotPath;
                Bitmap historyBitmap = BitmapFactory.decodeFile(shotPath);

                if (historyBitmap == null) {
                    new StringBuilder("historyBitmap null - ").append(item.shotName);
                } else {
                    StringBuilder sb = new StringBuilder();
                    sb.append("domain: ").append(item.domain);
                    sb.append(", url: ").append(item.url);
                    sb.append(", shot: ").append(item.shotName);
                    
                    final TextView textView = (TextView) layout.findViewById(ids[count++]);
                    String domain = item.domain;
                    // Domains longer than 18 characters become their first 17 plus "...". For
                    // example, a 25-character domain shows as 20 characters.
                    if (domain.length() > 18) {
                        domain = domain.substring(0, 18 - 1) + "...";
                    }
                    textView.setText(domain);
                    textView.setTextColor(context.getResources().getColor(
                            R.color.color_search_history_url_text));
                    // Scaling only on a size mismatch matters: for equal sizes createScaledBitmap
                    // may return the source itself, and recycling it would break the drawable.
                    // Otherwise the source is recycled and only the scaled copy is kept.
                    if ((historyBitmap.getWidth() != previewWidth_) ||
                        (historyBitmap.getHeight() != previewHeight_)) {
                        Bitmap bitmap = historyBitmap;
                        historyBitmap = Bitmap.createScaledBitmap(
                                bitmap, previewWidth_, previewHeight_, true);
                        bitmap.recycle();
                    }
                    textView.setCompoundDrawablesWithIntrinsicBounds(null, 
                            new BitmapDrawable(context.getResources(), historyBitmap), null, null);
                    // Capture the position for the click listener.
                    final int position_ = position;
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            layout.setVisibility(View.GONE);
                            c.webView.loadUrl(urls.get(position_).url);
                        }
                        
                    });
                }
            }
        }
    }
}
