// Stand-in for the WelreNex ad SDK (outside SDK, not rebuilt): helpers of the SDK.
package com.WelreNex.postitial.core;

import app.cache.value.ValueSource;
import app.failure.CacheException;

import java.io.File;

public final class Utils {

    /** Label sent with log entries that have none of their own. */
    public static String getDefaultLabel() {
        return "default";
    }

    @SuppressWarnings("rawtypes")
    public static FileCache createObjectCache(final File folder, final ValueSource memoryFactory,
            final ObjectFileFactory files, final SerializerPair serializers) {
        try {
            return new FileCache(folder, memoryFactory, files, serializers);
        } catch (final CacheException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("rawtypes")
    public static FileCache createListCache(final File folder, final ValueSource memoryFactory,
            final LongListSerializer serializer) {
        try {
            return new FileCache(folder, memoryFactory, new ObjectFileFactory(), (TwoWayConverter) serializer);
        } catch (final CacheException e) {
            throw new IllegalStateException(e);
        }
    }
}
