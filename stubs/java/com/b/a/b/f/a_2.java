// Adapter onto the real Universal Image Loader 1.9.5: ImageLoadingListener under its obfuscated name, with the callbacks in their stripped form.
package com.b.a.b.f;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public interface a_2 extends ImageLoadingListener {

    /** onLoadingStarted */
    void a(View view);

    /** onLoadingFailed */
    void a();

    /** onLoadingComplete */
    void a(String imageUri, View view, Bitmap loadedImage);

    @Override
    default void onLoadingStarted(String imageUri, View view) {
        a(view);
    }

    @Override
    default void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        a();
    }

    @Override
    default void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        a(imageUri, view, loadedImage);
    }

    /** The code has no cancel callback: a cancelled load is dropped. */
    @Override
    default void onLoadingCancelled(String imageUri, View view) {
    }
}
