// Stand-in for the WelreNex ad SDK (outside SDK, not rebuilt): the in-memory map in front of a file cache.
package com.WelreNex.postitial.core;

import app.cache.value.ValueSource;

import java.util.HashMap;
import java.util.Map;

public final class SingleMapCacheFactory implements ValueSource<Map<Object, Object>> {

    @Override
    public Map<Object, Object> getValue() {
        return new HashMap<Object, Object>();
    }
}
