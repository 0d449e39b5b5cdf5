// Adapter onto the real Universal Image Loader 1.9.5: ImageScaleType under its obfuscated name.
package com.b.a.b.a;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public final class e_2 {

    public static final ImageScaleType IN_SAMPLE_INT = ImageScaleType.IN_SAMPLE_INT;

    private e_2() {
    }
}
