// Stand-in for the WelreNex ad SDK (outside SDK, not rebuilt): runs a command and swallows what it throws.
package com.WelreNex.postitial.core;

public final class WrappedRunnable implements Runnable {

    private final Runnable command;

    public WrappedRunnable(final Runnable command) {
        this.command = command;
    }

    @Override
    public void run() {
        try {
            command.run();
        } catch (final Throwable t) {
            // swallowed
        }
    }
}
