package com.WelreNex.postitial.core;

import android.content.Context;

import app.cache.value.ValueHolder;

import java.io.File;
import java.util.concurrent.Executor;

import logging.api.Logger;

/**
 * Sets up the persistent queue and runner for batched log event submission.
 *
 */
public final class LogEventScheduler {
    /**
     * Provides logging services for this class
     */
    static final Logger LOG = new DefaultLogger();
    
	final BatchedJobRunner runner;
	
	/**
	 * Constructs a log bus to store log job for batch submission
	 *
	 * @param context       Caller's application context
	 * @param executor      Executes log submissions and retries
	 */
	@SuppressWarnings("unchecked")
	public LogEventScheduler(final Context context, final Executor executor, final String url, final HttpClient client, final Config config) {
		
		// Holds the serialized job bodies. The id list is kept in a separate file.
		File jobCacheFile = FileLocator.locate("postitial-configuration/positial-log-event-job-cache-json", context);
		SerializerPair jobSerializer = new SerializerPair<>(
				new ValueHolder<>(new ObjectSerializer()),
				new ValueHolder<>(new ObjectDeserializer()));
		FileCache jobCache = Utils.createObjectCache(
				jobCacheFile,
				new ValueHolder(new SingleMapCacheFactory()),
				new ObjectFileFactory(),
				jobSerializer);
		
		// Holds the queue order as a comma-separated list of job ids.
		File queueFile = FileLocator.locate("postitial-configuration/positial-log-event-list-cache-json", context);
		LongListSerializer listSerializer = new LongListSerializer();
		FileCache queueCache = Utils.createListCache(
				queueFile,
				new ValueHolder(new SingleMapCacheFactory()),
				listSerializer);
		
        LinkedListFactory queueFactory = new LinkedListFactory();
        // The key keeps this queue apart from other values in the same cache.
        IdQueue idQueue = new IdQueue<>(
                new PersistentValue<>(
                        "postitial-LogEventRunnerQueue",
                        queueCache, 
                        queueFactory));
        CachedJobQueue jobQueue = new CachedJobQueue<>(idQueue, jobCache);
        
        // The same executor runs both the batches and the two-minute retry wait. A pending retry
        // occupies one of its threads for the whole wait.
        this.runner = new ConnectivityAwareLogRunner(
        		this, 
        		executor, 
        		jobQueue, 
        		url, 
        		client, 
        		config, 
                context,
                executor);
    }
}
