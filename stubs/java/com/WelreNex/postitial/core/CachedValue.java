// Stand-in for the WelreNex ad SDK (outside SDK, not rebuilt): value kept in memory in front of another MutableValue.
package com.WelreNex.postitial.core;

import app.cache.value.MutableValue;
import app.failure.CacheException;

final class CachedValue<T> implements MutableValue<T> {

    private final MutableValue<T> delegate;

    private boolean cached;

    private T value;

    CachedValue(final MutableValue<T> delegate) {
        this.delegate = delegate;
    }

    @Override
    public synchronized T getValue() throws CacheException {
        if (!cached) {
            value = delegate.getValue();
            cached = true;
        }
        return value;
    }

    @Override
    public synchronized void setValue(final T value) throws CacheException {
        delegate.setValue(value);
        this.value = value;
        cached = true;
    }
}
