package mobi.quarador.music.standard.history;

import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;
import android.webkit.WebView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * One history entry: a URL, its domain, and a thumbnail file under /.velrivio/urlShot/ in
 * external storage.
 */
public final class HistoryItem {

    /** Counter used in forming thumbnail file names. */
    public static int shotCounter;
    /** The network domain of the webpage URL. */
    public String domain;
    /** The URL of the webpage represented by this object. */
    public String url;
    /** The webpage thumbnail filename. */
    public String shotName;
    /** The webpage thumbnail filepath. */
    String shotPath;
    /** The flag indicating whether the thumbnail was saved successfully. */
    public boolean hasShot;

    /**
     * Constructor. Extracts the domain name from the URL and saves the visible
     * portion of the Webview to the file system.
     *
     * @param v the view from which a Bitmap will be extracted
     * @param s the webpage URL
     */
    public HistoryItem(WebView v, String s) {
        url = s;
        domain = extractDomain(url);
        hasShot = saveShot(v);
    }

    /**
     * Constructor. Accepts an index, a domain, a URL and a filename (of a
     * pre-existing thumbnail image) and assigns the values to fields.
     *
     * @param index the index
     * @param d the network domain
     * @param u the webpage URL
     * @param s the filename of the thumbnail shot of the webpage
     */
    public HistoryItem(int index, String d, String u, String s) {
        // Overwrites the shared counter. After loading a list it holds the last index, so the next
        // saveShot writes urlShot_<that index>.png.
        shotCounter = index;
        domain = d;
        url = u;
        shotName = s;
        String sdDir = Environment.getExternalStorageDirectory().getPath();
        // Built from the folder that HistoryCache copies defaults into. hasShot is set without
        // checking that the file exists.
        this.shotPath = sdDir + "/.velrivio/urlShot/" + s;
        hasShot = true;
    }

    /**
     * Attempts to free resources by deleting the thumbnail from external
     * storage.
     */
    public void deleteShot() {
        new StringBuilder("deleteShot - shotPath: ").append(shotPath);

        if (shotPath != null) {
            new File(shotPath).delete();
        }
    }

    /**
     * Strips protocol and resource information from a given URL and extracts
     * and returns the network domain.
     *
     * @param url the URL to decode
     * @return the network domain
     */
    public static String extractDomain(String url) {
        // Find protocol.
        int idx = url.indexOf("://");
        int start = idx == -1 ? 0 : idx + 3;
        url = url.substring(start);
        // Find resource.
        idx = url.indexOf('/');
        int end = idx == -1 ? url.length() : idx;
        url = url.substring(0, end);
        // Eliminate "www".
        return url.replaceFirst("^www.*?\\.", "");
    }

    /**
     * Creates a thumbnail Bitmap from the visible portion of the WebView
     * supplied as an argument and subsequently saves it to external storage.
     *
     * @param view the WebView from which a thumbnail Bitmap should be created
     * @return true if the Bitmap was saved successfully; false otherwise
     */
    private boolean saveShot(WebView view) {
        view.setDrawingCacheEnabled(true);
        Bitmap bitmap = view.getDrawingCache();

        if (bitmap != null) {
            int bw = bitmap.getWidth();
            int bh = bitmap.getHeight();

            // Crops from the top-left to a height no greater than the width. For example, a
            // 1080x1920 capture becomes 1080x1080, while a wider-than-tall capture keeps its size.
            bh = Math.min(bh, bw); // NOTE: for aspect ratio 1:1.

            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bw, bh);
        }

        view.setDrawingCacheEnabled(false);

        if (bitmap == null) {
            return false;
        }
        String sdDir = Environment.getExternalStorageDirectory().getPath();
        String outDirStr = sdDir + "/.velrivio/urlShot/";
        File outDir = new File(outDirStr);

        if (!outDir.exists()) {
            outDir.mkdirs();
        }
        // Uses the counter and then advances it. For example, a counter of 3 gives urlShot_3.png
        // and leaves 4. An existing file with that name is overwritten.
        this.shotName = "urlShot_" + shotCounter + ".png";
        ++shotCounter;
        File outFile = new File(outDir, this.shotName);
        shotPath = outFile.getPath();
        new StringBuilder("shotPath: ").append(shotPath);

        FileOutputStream out = null;
        boolean saved = false;
        try {
            out = new FileOutputStream(outFile);
            bitmap.compress(Bitmap.CompressFormat.PNG, 80, out);
            out.flush();
            out.close();
            saved = true;
        } catch (FileNotFoundException e) {
            Log.e("HistoryUrl", "FileNotFoundException - e: " + e);
        } catch (IOException e) {
            Log.e("HistoryUrl", "IOException - e: " + e);
        } finally {
            // The bitmap is recycled whether the write succeeded or not, so it must not be used
            // after this.
            if (!saved && out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Log.e("HistoryUrl", "IOException - e: " + e);
                }
            }
            bitmap.recycle();
        }

        return saved;
    }
}
