// Stand-in for the WelreNex ad SDK (outside SDK, not rebuilt): config update from the ad server; with no ad server the queued requests are dropped unanswered.
package com.WelreNex.postitial.core;

import app.threading.Converter;

import java.util.List;
import java.util.Queue;
import java.util.concurrent.Executor;

public class BaseConfigUpdateRunner extends QueueBatchRunner<Object> {

    private final String url;
    private final HttpClient client;
    private final PlatformValues platformValues;
    private final Config config;
    private final Converter<Void, ?> store;

    @SuppressWarnings({"rawtypes", "unchecked"})
    public BaseConfigUpdateRunner(final Executor executor, final Queue queue, final String url, final HttpClient client,
            final PlatformValues platformValues, final Config config, final Converter store) {
        super(queue, executor);
        this.url = url;
        this.client = client;
        this.platformValues = platformValues;
        this.config = config;
        this.store = store;
    }

    @Override
    protected void onStart() {
    }

    @Override
    protected void onFinish() {
    }

    @Override
    protected void onFailed(final List<Object> jobs) {
    }

    @Override
    protected void sendBatch(final List<Object> jobs) {
    }
}
