// Adapter onto the real Universal Image Loader 1.9.5: SimpleImageLoadingListener under its obfuscated name (every callback does nothing).
package com.b.a.b.f;

import android.graphics.Bitmap;
import android.view.View;

public class c_2 implements a_2 {

    @Override
    public void a(View view) {
    }

    @Override
    public void a() {
    }

    @Override
    public void a(String imageUri, View view, Bitmap loadedImage) {
    }
}
