/*
 * Contract for loaders that check for and fetch a value by key, where either step may fail with
 * CacheException.
 */
package app.cache.loader;

import app.failure.CacheException;

public interface CacheLoader<TKey, TValue> {

    boolean exists(TKey key) throws CacheException;

    TValue load(TKey key) throws CacheException;
}
