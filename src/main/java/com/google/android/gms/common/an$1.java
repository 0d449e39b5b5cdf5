/*
 * Passes its bytes to am's constructor and overrides b() to return j.a's result.
 */
package com.google.android.gms.common;

final class an$1 extends am
{

    an$1(byte[] bytes)
    {
        super(bytes);
    }

    @Override
    protected final byte[] b()
    {
        return j.a("");
    }
}
