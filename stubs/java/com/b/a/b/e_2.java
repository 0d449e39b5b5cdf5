// Adapter onto the real Universal Image Loader 1.9.5: DisplayImageOptions.Builder under its obfuscated name, with the fields the code sets directly.
package com.b.a.b;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.DefaultConfigurationFactory;

public final class e_2 {

    /** showImageOnLoading (a drawable resource id, 0 = none). */
    public int a;

    /** showImageForEmptyUri */
    public int b;

    /** showImageOnFail */
    public int c;

    /** cacheInMemory */
    public boolean h;

    /** cacheOnDisk */
    public boolean i;

    /** imageScaleType */
    public ImageScaleType j = ImageScaleType.IN_SAMPLE_POWER_OF_2;

    /** considerExifParams */
    public boolean m;

    /** displayer */
    public BitmapDisplayer q = DefaultConfigurationFactory.createBitmapDisplayer();

    private Bitmap.Config bitmapConfig;

    /** bitmapConfig */
    public e_2 a(Bitmap.Config config) {
        if (config == null) {
            throw new IllegalArgumentException("bitmapConfig can't be null");
        }
        bitmapConfig = config;
        return this;
    }

    /** build */
    public d_2 a() {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                .showImageOnLoading(a)
                .showImageForEmptyUri(b)
                .showImageOnFail(c)
                .cacheInMemory(h)
                .cacheOnDisk(i)
                .imageScaleType(j)
                .considerExifParams(m)
                .displayer(q);
        if (bitmapConfig != null) {
            builder.bitmapConfig(bitmapConfig);
        }
        return new d_2(builder.build());
    }
}
