// Stand-in for the WelreNex ad SDK (outside SDK, not rebuilt): a log batch could not be sent.
package com.WelreNex.postitial.core;

public final class LogException extends RuntimeException {

    public LogException(final String message) {
        super(message);
    }
}
