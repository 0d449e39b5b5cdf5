// Adapter onto the real Universal Image Loader 1.9.5: FadeInBitmapDisplayer under its obfuscated name (a = animate).
package com.b.a.b.c;

import android.view.View;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

public final class b_2 {

    private b_2() {
    }

    /** animate */
    public static void a(View imageView, int durationMillis) {
        FadeInBitmapDisplayer.animate(imageView, durationMillis);
    }
}
