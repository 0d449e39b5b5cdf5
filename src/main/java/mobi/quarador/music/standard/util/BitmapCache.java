package mobi.quarador.music.standard.util;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

public final class BitmapCache extends LruCache {
    // Entry size in kilobytes
    @Override
    protected final int sizeOf(Object key, Object bitmap) {
        Bitmap b = (Bitmap) bitmap;
        // For example, a 100x100 ARGB_8888 bitmap is 400 * 100 / 1024 = 39 KB. Bitmaps under 1 KB
        // count as 0.
        return b.getRowBytes() * b.getHeight() / 1024;
    }

    // Uses an eighth of the maximum heap, in kilobytes
    public BitmapCache() {
        // For example, a 64 MB heap gives 65536 / 8 = 8192 KB.
        this((int) (Runtime.getRuntime().maxMemory() / 1024L) / 8);
    }

    private BitmapCache(int maxSize) {
        super(maxSize);
    }
}
