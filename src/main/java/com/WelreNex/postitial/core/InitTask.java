/*
 * Runs first on the PostitialAds executor and decides whether the real implementation gets
 * created. If a reset flag in shared preferences was set by a failed cache size check, this run
 * clears the flag, reports it and leaves the no-op delegate in place. Otherwise the check runs and
 * PostitialAdsImpl replaces the delegate.
 */
package com.WelreNex.postitial.core;

import android.content.Context;
import android.content.SharedPreferences;

import logging.api.Logger;

final class InitTask implements Runnable {

    private PostitialAds owner;
    private Context context;
    private String token;
    private String environment;
    private PostitialProviderFactory factory;

    InitTask(PostitialAds postitialAds, Context context, String token, String environment, PostitialProviderFactory factory) {
        owner = postitialAds;
        this.context = context;
        this.token = token;
        this.environment = environment;
        this.factory = factory;
    }

    @Override
    public final void run() {
        final SharedPreferences prefs = context.getSharedPreferences("postitial-shared-prefs", Context.MODE_PRIVATE);
        
        // A previous cache size check failed: clear the flag, report it and stay disabled
        if(prefs.getBoolean("reset", false)) {
			Logger logger = PostitialAds.logger;
			
			prefs.edit().putBoolean("reset", false).commit();

        	if(context != null) {

                CrashReporter.reportError(new Exception("file size reset"), context, null, null);    		
        	}
        } else {
        	// A failing check only sets the flag for the next start; this run still creates the
        	// implementation below.
        	try { CacheSizeCalculator.computeCacheSize(context); } catch (Exception e) { 
        		
        		prefs.edit().putBoolean("reset", true).commit();
        		
        	};
        	
            owner.delegate = new PostitialAdsImpl(
                    context,
                    token,
                    environment, 
                    factory);
        }
    }
}
