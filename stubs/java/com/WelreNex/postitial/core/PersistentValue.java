// Stand-in for the WelreNex ad SDK (outside SDK, not rebuilt): value kept under a key in a FileCache; the factory gives it when none is stored.
package com.WelreNex.postitial.core;

import app.cache.value.MutableValue;
import app.cache.value.ValueSource;
import app.failure.CacheException;

public final class PersistentValue<T> implements MutableValue<T> {

    private final String key;

    private final FileCache cache;

    private final ValueSource<T> factory;

    @SuppressWarnings({"rawtypes", "unchecked"})
    public PersistentValue(final String key, final FileCache cache, final ValueSource factory) {
        this.key = key;
        this.cache = cache;
        this.factory = factory;
    }

    @Override
    @SuppressWarnings("unchecked")
    public synchronized T getValue() throws CacheException {
        final T value = (T) cache.get(key);
        return value != null ? value : factory.getValue();
    }

    @Override
    public synchronized void setValue(final T value) throws CacheException {
        cache.put(key, value);
    }
}
