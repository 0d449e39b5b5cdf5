// Adapter onto the real Universal Image Loader 1.9.5: LruMemoryCache under its obfuscated name.
package com.b.a.a.b.a;

import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;

public class b_2 extends LruMemoryCache {

    public b_2(int maxSize) {
        super(maxSize);
    }
}
