package com.WelreNex.postitial.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.threading.Converter;

import java.util.Queue;
import java.util.concurrent.Executor;

/**
 * Extends {@link BaseConfigUpdateRunner} with connectivity.
 *
 */
final class ConfigUpdateRunner extends BaseConfigUpdateRunner {
    
    /**
     * The scheduler that owns this object.
     */
    final ConfigUpdateScheduler owner;
    
    /**
     * Android context.
     */
    private Context context;
    
    /**
     * Execution environment for retry timer.
     */
    private Executor executor;

    /**
     * Initializes the config update runner.
     * 
     * @param owner The owning object.
     * @param executor Executes config update requests.
     * @param queue Stores pending updates.
     * @param url Ad-server URL.
     * @param client Ad-server client.
     * @param platformValues The platform value sources.
     * @param config The config to be updated.
     * @param store The current partners to be updated.
     * @param context Application context.
     * @param ticker Executor of the retry timer. Should not block.
     */
    ConfigUpdateRunner(
            final ConfigUpdateScheduler owner,
            final Executor executor,
            final Queue queue,
            final String url,
            final HttpClient client,
            final PlatformValues platformValues,
            final Config config,
            final Converter store,
            final Context context,
            final Executor ticker) {
        super(executor, queue, url, client, platformValues, config, store);
        // Lets the retry task reach the runner through owner.runner.
        this.owner = owner;
        this.context = context;
        this.executor = ticker;
    }

    /**
     * Runs after every pass, not only after failures: any pass that leaves jobs queued while
     * connected schedules another attempt two minutes later.
     */
    @Override
    protected final void onFinish() {
        super.onFinish();
        // getActiveNetworkInfo returns null when there is no default network, so no retry is
        // scheduled then.
        ConnectivityManager cm = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (this.hasPendingJobs() && activeNetwork != null && activeNetwork.isConnected()) {
            executor.execute(new ConfigRetryTask(this));
        }
    }

}
