// Stand-in for the WelreNex ad SDK (outside SDK, not rebuilt): name and value of a log entry.
package com.WelreNex.postitial.core;

public final class LogParameter {

    final String name;

    final String value;

    public LogParameter(final String name, final String value) {
        this.name = name;
        this.value = value;
    }
}
