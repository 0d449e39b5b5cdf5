// Stand-in for the WelreNex ad SDK (outside SDK, not rebuilt): converts B to A and back.
package com.WelreNex.postitial.core;

import app.failure.CacheException;

public interface TwoWayConverter<A, B> {

    A convert(B object) throws CacheException;

    B reverse(A object) throws CacheException;
}
