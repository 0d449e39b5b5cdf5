// Adapter onto the real Universal Image Loader 1.9.5: BaseImageDownloader under its obfuscated name.
package com.b.a.b.d;

import android.content.Context;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

public class a_2 extends BaseImageDownloader {

    public a_2(Context context) {
        super(context);
    }
}
