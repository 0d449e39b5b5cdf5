// Adapter onto the real Universal Image Loader 1.9.5: ImageLoader under its obfuscated name (a() = getInstance, a(config) = init, a(uri, view, ...) = displayImage).
package com.b.a.b;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

/**
 * Wraps the real ImageLoader singleton and forwards init and each displayImage call to it,
 * unwrapping g_2 and d_2 into the real configuration and options; a null d_2 passes on as null.
 */
public final class f_2 {

    private static final f_2 INSTANCE = new f_2();

    private final ImageLoader loader = ImageLoader.getInstance();

    private f_2() {
    }

    /** getInstance */
    public static f_2 a() {
        return INSTANCE;
    }

    /** init */
    public void a(g_2 configuration) {
        loader.init(configuration.a);
    }

    /** displayImage(uri, imageView, options) */
    public void a(String uri, ImageView imageView, d_2 options) {
        loader.displayImage(uri, imageView, options(options));
    }

    /** displayImage(uri, imageView, options, listener) */
    public void a(String uri, ImageView imageView, d_2 options, ImageLoadingListener listener) {
        loader.displayImage(uri, imageView, options(options), listener);
    }

    /** displayImage(uri, imageView, options, listener, progressListener) */
    public void a(String uri, ImageView imageView, d_2 options, ImageLoadingListener listener,
            ImageLoadingProgressListener progressListener) {
        loader.displayImage(uri, imageView, options(options), listener, progressListener);
    }

    /** displayImage(uri, imageAware, options, listener, progressListener) */
    public void a(String uri, ImageAware imageAware, d_2 options, ImageLoadingListener listener,
            ImageLoadingProgressListener progressListener) {
        loader.displayImage(uri, imageAware, options(options), listener, progressListener);
    }

    private static com.nostra13.universalimageloader.core.DisplayImageOptions options(d_2 options) {
        return options == null ? null : options.a;
    }
}
