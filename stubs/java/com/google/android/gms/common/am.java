// Stand-in for Google Play services basement internals (not served): certificate data holder that an$1/an$2 extend.
package com.google.android.gms.common;

abstract class am {

    private final byte[] bytes;

    am(final byte[] bytes) {
        this.bytes = bytes;
    }

    protected abstract byte[] b();
}
