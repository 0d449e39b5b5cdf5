// Adapter onto the real Universal Image Loader 1.9.5: ImageLoaderConfiguration under its obfuscated name, built by the real builder from the fields of h.
package com.b.a.b;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public final class g_2 {

    /** The real configuration. */
    public final ImageLoaderConfiguration a;

    /** The byte only marks the constructor, as in the code that calls it. */
    public g_2(h config, byte unused) {
        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(config.b)
                .threadPoolSize(config.g)
                .threadPriority(config.h_3)
                .tasksProcessingOrder(config.j.a);
        // Executors the code made from the defaults stay the real builder's own (not custom).
        if (config.e) {
            builder.taskExecutor(config.c);
        }
        if (config.f) {
            builder.taskExecutorForCachedImages(config.d);
        }
        if (config.n != null) {
            builder.memoryCache(config.n);
        } else {
            builder.memoryCacheSize(config.k);
            if (config.i) {
                builder.denyCacheImageMultipleSizesInMemory();
            }
        }
        if (config.o != null) {
            builder.diskCache(config.o);
        }
        if (config.q != null) {
            builder.imageDownloader(config.q);
        }
        if (config.r != null) {
            builder.imageDecoder(config.r);
        }
        if (config.s != null) {
            builder.defaultDisplayImageOptions(config.s.a);
        }
        if (config.t) {
            builder.writeDebugLogs();
        }
        a = builder.build();
    }
}
