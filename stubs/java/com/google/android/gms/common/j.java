// Stand-in for Google Play services basement internals (not served): text to certificate bytes.
package com.google.android.gms.common;

import java.nio.charset.StandardCharsets;

final class j {

    static byte[] a(final String s) {
        return s.getBytes(StandardCharsets.ISO_8859_1);
    }
}
