// Adapter onto the real Universal Image Loader 1.9.5: ImageLoaderConfiguration.Builder under its obfuscated name, with its fields open as the code uses them; g_2 hands them to the real builder.
package com.b.a.b;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.decode.ImageDecoder;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.concurrent.Executor;

public final class h {

    /** context (the application context) */
    public final Context b;
    /** taskExecutor */
    public Executor c;
    /** taskExecutorForCachedImages */
    public Executor d;
    /** customExecutor */
    public boolean e;
    /** customExecutorForCachedImages */
    public boolean f;
    /** threadPoolSize */
    public int g = ImageLoaderConfiguration.Builder.DEFAULT_THREAD_POOL_SIZE;
    /** threadPriority */
    public int h_3 = ImageLoaderConfiguration.Builder.DEFAULT_THREAD_PRIORITY;
    /** denyCacheImageMultipleSizesInMemory */
    public boolean i;
    /** tasksProcessingType */
    public com.b.a.b.a.h j = com.b.a.b.a.h.FIFO;
    /** memoryCacheSize */
    public int k;
    /** diskCacheSize */
    public long l;
    /** diskCacheFileCount */
    public int m;
    /** memoryCache */
    public MemoryCache n;
    /** diskCache */
    public DiskCache o;
    /** diskCacheFileNameGenerator */
    public FileNameGenerator p;
    /** downloader */
    public ImageDownloader q;
    /** decoder */
    public ImageDecoder r;
    /** defaultDisplayImageOptions */
    public d_2 s;
    /** writeLogs */
    public boolean t;

    public h(Context context) {
        b = context.getApplicationContext();
    }
}
