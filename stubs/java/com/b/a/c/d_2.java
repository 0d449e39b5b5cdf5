// Adapter onto the real Universal Image Loader 1.9.5: its log helper L under its obfuscated name (c = w).
package com.b.a.c;

import com.nostra13.universalimageloader.utils.L;

public final class d_2 {

    private d_2() {
    }

    /** w: a warning */
    public static void c(String message) {
        L.w(message);
    }
}
