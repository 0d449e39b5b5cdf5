// Stand-in for the WelreNex ad SDK (outside SDK, not rebuilt): failure not worth retrying.
package com.WelreNex.postitial.core;

public final class PermanentException extends Exception {

    public PermanentException(final String message) {
        super(message);
    }
}
