package com.WelreNex.postitial.core;

import android.content.Context;

import app.cache.value.ValueHolder;
import app.threading.Converter;

import com.WelreNex.config.model.AdSource;

import java.io.File;
import java.util.Set;
import java.util.concurrent.Executor;

import logging.api.Logger;

/**
 * Sets up the persistent queue and runner for configuration updates.
 *
 */
public final class ConfigUpdateScheduler {
    /**
     * Provides logging services for this class
     */
    static final Logger LOG = new DefaultLogger();
    
	final BaseConfigUpdateRunner runner;
	
	/**
	 * Constructs the config update scheduler.
	 * 
	 * @param context App context.
	 * @param ticker Executes config updates and retries. Should not block.
	 * @param url Ad-server URL.
	 * @param client Ad-server client.
	 * @param platformValues The platform value sources.
	 * @param config The config to be updated.
	 * @param store Provides the current partner ad sources.
	 */
	@SuppressWarnings("unchecked")
	public ConfigUpdateScheduler(
	        final Context context, 
	        final Executor ticker, 
	        final String url, 
	        final HttpClient client, 
	        final PlatformValues platformValues, 
	        final Config config,
	        final Converter<Void,Set<AdSource>> store) {
		
		// A different file from the log event cache, so config jobs and log jobs never share
		// storage.
		File jobCacheFile = FileLocator.locate("postitial-configuration/positial-config-job-cache-json", context);
		// Jobs are written with ConfigJobSerializer but read back with the general
		// ObjectDeserializer.
		SerializerPair jobSerializer = new SerializerPair<>(
				new ValueHolder<>(new ConfigJobSerializer()),
				new ValueHolder<>(new ObjectDeserializer()));
		FileCache jobCache = Utils.createObjectCache(
				jobCacheFile,
				new ValueHolder(new SingleMapCacheFactory()),
				new ObjectFileFactory(),
				jobSerializer);
		
		// Stores the config queue's id order, kept apart from the log event queue file.
		File queueFile = FileLocator.locate("postitial-configuration/positial-config-list-cache-json", context);
		LongListSerializer listSerializer = new LongListSerializer();
		FileCache queueCache = Utils.createListCache(
				queueFile,
				new ValueHolder(new SingleMapCacheFactory()),
				listSerializer);
		
        ConfigQueueFactory queueFactory = new ConfigQueueFactory();
        // A distinct key from the log event queue, so the two persisted id lists stay separate.
        IdQueue idQueue = new IdQueue<>(
                new PersistentValue<>(
                        "postitial-UpdateConfigRunnerQueue",
                        queueCache, 
                        queueFactory));
        CachedJobQueue jobQueue = new CachedJobQueue<>(idQueue, jobCache);
        
        // ticker is passed as both the request executor and the retry executor, so the two-minute
        // retry wait runs on the same executor as the updates.
        this.runner = new ConfigUpdateRunner(
                this, 
                ticker, 
                jobQueue, 
                url, 
                client, 
                platformValues,
                config, 
                store, 
                context,
                ticker);

	}
}
