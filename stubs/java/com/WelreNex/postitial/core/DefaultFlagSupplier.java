// Stand-in for the WelreNex ad SDK (outside SDK, not rebuilt): flag of an AdSession; false by default.
package com.WelreNex.postitial.core;

import app.threading.Converter;

public final class DefaultFlagSupplier implements Converter<Boolean, Void> {

    @Override
    public Boolean convert(final Void val) {
        return Boolean.FALSE;
    }
}
