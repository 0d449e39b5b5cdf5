// Adapter onto the real Universal Image Loader 1.9.5: the key comparator of MemoryCacheUtils.createFuzzyKeyComparator() under its obfuscated name.
package com.b.a.c;

import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.util.Comparator;

public final class e$1 implements Comparator<String> {

    private final Comparator<String> comparator = MemoryCacheUtils.createFuzzyKeyComparator();

    @Override
    public int compare(String key1, String key2) {
        return comparator.compare(key1, key2);
    }
}
