// Stand-in for the WelreNex ad SDK (outside SDK, not rebuilt): logger that logs nothing.
package com.WelreNex.postitial.core;

public final class DefaultLogger implements logging.api.Logger {

    @Override
    public void debug(final String message) {
    }
}
