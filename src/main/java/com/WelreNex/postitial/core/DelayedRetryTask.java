package com.WelreNex.postitial.core;

/**
 * Provides a task to schedule a delayed reattempt.
 *
 */
final class DelayedRetryTask implements Runnable {
    /**
     * The batched job runner.
     */
    private ConnectivityAwareLogRunner runner;

    /**
     * Initializes the retry task.
     *
     * @param runner The batched log runner.
     */
    DelayedRetryTask(final ConnectivityAwareLogRunner runner) {
        this.runner = runner;
    }

    @Override
    public final void run() {
        try {
            // Waits 1000 × 60 × 2 = 120000 ms on the ticker's thread before reattempting.
            Thread.sleep(1000 * 60 * 2);
        } catch (InterruptedException e) {
            // The reattempt is made anyway.
        }

        runner.scheduler.runner.processQueue(false);
    }

}
