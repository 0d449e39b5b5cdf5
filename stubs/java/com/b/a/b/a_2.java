// Adapter onto the real Universal Image Loader 1.9.5: DefaultConfigurationFactory under its obfuscated name (a = createExecutor / createDiskCache).
package com.b.a.b;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;
import com.nostra13.universalimageloader.core.DefaultConfigurationFactory;

import java.util.concurrent.Executor;

/**
 * Forwards both factory calls to the real DefaultConfigurationFactory, passing on the processing
 * type that h holds.
 */
public final class a_2 {

    private a_2() {
    }

    /** createExecutor */
    public static Executor a(int threadPoolSize, int threadPriority, com.b.a.b.a.h tasksProcessingType) {
        return DefaultConfigurationFactory.createExecutor(threadPoolSize, threadPriority, tasksProcessingType.a);
    }

    /** createDiskCache */
    public static DiskCache a(Context context, FileNameGenerator fileNameGenerator, long diskCacheSize, int diskCacheFileCount) {
        return DefaultConfigurationFactory.createDiskCache(context, fileNameGenerator, diskCacheSize, diskCacheFileCount);
    }
}
