// Adapter onto the real Universal Image Loader 1.9.5: ImageViewAware under its obfuscated name.
package com.b.a.b.e;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

public class b_2 extends ImageViewAware {

    public b_2(ImageView imageView) {
        super(imageView);
    }
}
