// Adapter onto the real Universal Image Loader 1.9.5: ImageLoadingProgressListener under its obfuscated name, with the callback in its stripped form.
package com.b.a.b.f;

import android.view.View;

import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

public interface b_2 extends ImageLoadingProgressListener {

    /** onProgressUpdate: bytes loaded so far and in all. */
    void a(int current, int total);

    @Override
    default void onProgressUpdate(String imageUri, View view, int current, int total) {
        a(current, total);
    }
}
