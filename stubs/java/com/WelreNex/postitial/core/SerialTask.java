// Stand-in for the WelreNex ad SDK (outside SDK, not rebuilt): one task of a SerialQueueExecutor; starts the next one when done.
package com.WelreNex.postitial.core;

import app.threading.SerialQueueExecutor;

public final class SerialTask implements Runnable {

    private final SerialQueueExecutor executor;

    private final Runnable command;

    public SerialTask(final SerialQueueExecutor executor, final Runnable command) {
        this.executor = executor;
        this.command = command;
    }

    @Override
    public void run() {
        try {
            command.run();
        } finally {
            executor.runNext();
        }
    }
}
