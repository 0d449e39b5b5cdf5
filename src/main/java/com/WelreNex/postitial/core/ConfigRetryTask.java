package com.WelreNex.postitial.core;

/**
 * Waits for 2 minutes, then retries the config update.
 *
 */
final class ConfigRetryTask implements Runnable {
    /**
     * Initiates retry attempts.
     */
    private ConfigUpdateRunner runner;

    /**
     * Initializes the retry task.
     * 
     * @param runner The runner that needs to retry.
     */
    ConfigRetryTask(final ConfigUpdateRunner runner) {
        this.runner = runner;
    }

    @Override
    public final void run() {
        try {
            // Waits 1000 × 60 × 2 = 120000 ms on the ticker's thread before retrying.
            Thread.sleep(1000 * 60 * 2);
        } catch (InterruptedException e) {
            // The retry is made anyway.
        }

        runner.owner.runner.processQueue(false);
    }

}
