// Adapter onto the real Universal Image Loader 1.9.5: DisplayImageOptions under its obfuscated name.
package com.b.a.b;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public final class d_2 {

    /** The real options. */
    public final DisplayImageOptions a;

    d_2(DisplayImageOptions options) {
        a = options;
    }
}
