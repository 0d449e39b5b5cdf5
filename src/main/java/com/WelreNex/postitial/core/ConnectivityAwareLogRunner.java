package com.WelreNex.postitial.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.List;
import java.util.Queue;
import java.util.concurrent.Executor;

/**
 * Extends {@link com.WelreNex.postitial.core.BatchedJobRunner} with connectivity.
 *
 */
final class ConnectivityAwareLogRunner extends BatchedJobRunner {
    
    /**
     * Lets the retry task reach the runner through scheduler.runner.
     */
    final LogEventScheduler scheduler;
    
    /**
     * The app context.
     */
    private Context context;
    
    /**
     * The executor for retry tasks.
     */
    private Executor executor;

    /**
     * Initializes the connectivity aware runner.
     * 
     * @param scheduler The outermost scheduler.
     * @param executor The execution environment for this batched job runner.
     * @param queue The jobs that need to be batched.
     * @param url The ad-server url.
     * @param client The ad-server client.
     * @param config The posititial config.
     * @param context The app context.
     * @param ticker The execution environment for retry tasks. Should not block.
     */
    ConnectivityAwareLogRunner(
            final LogEventScheduler scheduler,
            final Executor executor,
            final Queue<EventJob> queue,
            final String url,
            final HttpClient client,
            final Config config,
            final Context context,
            final Executor ticker) {
        super(executor, queue, url, client, config);
        this.scheduler = scheduler;
        this.context = context;
        this.executor = ticker;
    }

    /**
     * A retry is scheduled only when jobs are still queued and a network is connected. When
     * offline, no retry is scheduled here.
     */
    @Override
    protected final void onFailed(final List<EventJob> jobs) {
        super.onFailed(jobs);

        // getActiveNetworkInfo returns null when there is no default network, which the check
        // below handles.
        ConnectivityManager cm = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (this.hasPendingJobs() && activeNetwork != null && activeNetwork.isConnected()) {
            executor.execute(new DelayedRetryTask(this));
        }
    }

}
