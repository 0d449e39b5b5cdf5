// Stand-in for the WelreNex ad SDK (outside SDK, not rebuilt): sends the queued jobs as one batch on the executor; they leave the queue only when the batch went through.
package com.WelreNex.postitial.core;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.Executor;

public abstract class QueueBatchRunner<T> {

    private final Queue<T> queue;

    private final Executor executor;

    protected QueueBatchRunner(final Queue<T> queue, final Executor executor) {
        this.queue = queue;
        this.executor = executor;
    }

    protected abstract void onStart();

    protected abstract void onFinish();

    protected abstract void onFailed(List<T> jobs);

    protected abstract void sendBatch(List<T> jobs);

    public final boolean hasPendingJobs() {
        return !queue.isEmpty();
    }

    /** Runs a batch on the executor, or at once on this thread when now is true. */
    public final void processQueue(final boolean now) {
        final Runnable batch = new Runnable() {
            @Override
            public void run() {
                runBatch();
            }
        };
        if (now) {
            batch.run();
        } else {
            executor.execute(batch);
        }
    }

    private synchronized void runBatch() {
        final List<T> jobs = new ArrayList<T>(queue);
        if (jobs.isEmpty()) {
            return;
        }
        onStart();
        try {
            sendBatch(jobs);
            for (int i = 0; i < jobs.size(); i++) {
                queue.poll();
            }
        } catch (final RuntimeException e) {
            onFailed(jobs);
        }
        onFinish();
    }
}
