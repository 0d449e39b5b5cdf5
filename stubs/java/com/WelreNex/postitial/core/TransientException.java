// Stand-in for the WelreNex ad SDK (outside SDK, not rebuilt): failure worth retrying.
package com.WelreNex.postitial.core;

public final class TransientException extends Exception {

    public TransientException(final String message) {
        super(message);
    }
}
