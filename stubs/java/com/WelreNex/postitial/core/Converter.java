// Stand-in for the WelreNex ad SDK (outside SDK, not rebuilt): two-way converter between a stored form S and an object T.
package com.WelreNex.postitial.core;

import app.failure.CacheException;

public interface Converter<S, T> {

    S serialize(T object) throws CacheException;

    T deserialize(S object) throws CacheException;
}
