/*
 * Same shape as an$1: bytes go to am, and b() delegates to j.a.
 */
package com.google.android.gms.common;

final class an$2 extends am
{

    an$2(byte[] bytes)
    {
        super(bytes);
    }

    @Override
    protected final byte[] b()
    {
        return j.a("");
    }
}
