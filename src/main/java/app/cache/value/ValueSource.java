/*
 * Contract for anything that yields a value on demand and may fail with CacheException.
 */
package app.cache.value;

import app.failure.CacheException;

public interface ValueSource<TValue> {

    TValue getValue() throws CacheException;
}
