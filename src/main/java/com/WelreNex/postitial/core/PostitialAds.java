/*
 * Public entry point holding a swappable delegate and a single-thread executor. The constructor
 * installs NoOpPostitial, then queues InitTask, which may replace it. The executor runs tasks in
 * submission order, so every event or onStart queued later sees the delegate InitTask left. onStop
 * and getProvider run on the caller's thread against whatever delegate is current.
 */
package com.WelreNex.postitial.core;

import android.app.Activity;
import android.content.Context;
import android.os.StrictMode;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import com.WelreNex.ad.format.BaseInterstitialFormat;
import com.WelreNex.postitial.Postitial;
import com.WelreNex.postitial.events.AdEvent;
import com.WelreNex.postitial.events.BannerEvent;
import com.WelreNex.postitial.events.ThirdPartyEvent;
import logging.api.Logger;

/**
 * PostitialAds forwards all calls to the implementation created on its single background thread. Until that
 * implementation is created, calls go to a no-op implementation.
 */
public final class PostitialAds implements Postitial {

	static final Logger logger = new DefaultLogger();

    /**
     * Volatile because it is written on the executor thread and read on the caller's thread.
     */
    volatile Postitial delegate;
    
    /**
     * True between onStart and onStop.
     */
    volatile boolean active;

    private final Executor executor;
    
    public PostitialAds(Context context, String token, String environment, PostitialProviderFactory factory) {
    	delegate = new NoOpPostitial();
    	this.executor = Executors.newSingleThreadExecutor();
    	// When the flag is on, StrictMode policies for the calling thread and the VM log every
    	// detected violation.
    	if(BaseInterstitialFormat.STRICT_MODE) {
    		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectAll().penaltyLog().build());
    		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectAll().penaltyLog().build());
    	}
        this.executor.execute(new InitTask(this,context, token, environment, factory));

    }

    /**
     * Publishes Ad Events using an internal thread
     * 
     * @param event
     *              A Ad Event to publish
     */
    @Override
    public final void publish(AdEvent event) {
        executor.execute(new AdEventForwarder(this, event));
    }

    @Override
    public final void publish(BannerEvent event) {
        executor.execute(new BannerEventForwarder(this, event));
    }

    @Override
    public final void publish(ThirdPartyEvent event) {
        executor.execute(new ThirdEventForwarder(this, event));
    }

    @Override
    public final void onStart(Activity activity) {
        // Set before queuing so ActivityShowTask sees it. If onStop clears it before the task
        // runs, the start is not forwarded.
        active = true;
        executor.execute(new ActivityShowTask(this, activity));
    }

    @Override
    public final void onStop(Activity activity) {

        // Runs directly rather than through the executor, so before InitTask finishes it reaches
        // the no-op delegate.
        active = false;
        delegate.onStop(activity);
    }

    @Override
    public final PostitialProvider getProvider() {
        return delegate == null ? null : delegate.getProvider();
    }

   
}
