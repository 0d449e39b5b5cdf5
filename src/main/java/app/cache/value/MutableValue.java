/*
 * A value source whose value can also be replaced, where replacing may fail.
 */
package app.cache.value;

import app.failure.CacheException;

public interface MutableValue<Value> extends ValueSource<Value> {

    void setValue(Value value) throws CacheException;
}
