/*
 * Base loader that answers exists by calling load for the key and reporting whether the result is
 * non-null.
 */
package app.cache.loader;

import app.failure.CacheException;

public abstract class AbstractCacheLoader<TKey, TValue> implements CacheLoader<TKey, TValue> {

    @Override
    public boolean exists(final TKey key) throws CacheException {
        return this.load(key) != null;
    }
}
