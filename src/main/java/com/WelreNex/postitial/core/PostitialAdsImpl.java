/*
 * InitTask creates this on the executor thread. It asks the factory for a provider once, then
 * sends events to the provider's event publisher and lifecycle calls to its lifecycle. If the
 * factory throws anything, the failure goes to CrashReporter, the provider stays null and every
 * later call does nothing.
 */
package com.WelreNex.postitial.core;

import android.app.Activity;
import android.content.Context;

import com.WelreNex.postitial.Postitial;
import com.WelreNex.postitial.events.AdEvent;
import com.WelreNex.postitial.events.BannerEvent;
import com.WelreNex.postitial.events.ThirdPartyEvent;
import logging.api.Logger;

/**
 * PostitialAdsImpl forwards calls to the provider created by the given factory. If creating it fails, the error is
 * reported and all calls do nothing.
 * 
 */
public final class PostitialAdsImpl implements Postitial {

	private static final Logger logger = new DefaultLogger();

    /**
     * The created provider, or null if it could not be created.
     */
    private PostitialProvider provider;

    PostitialAdsImpl(
            Context c,
            String token, 
            String environment, 
            PostitialProviderFactory settings) {

        
        try { 
            
            provider = settings.createProvider();
        } catch(Throwable t) {

            // Environment and token fill CrashReporter's D and R arguments, in that order.
            CrashReporter.reportError(t, c, environment, token);
            provider = null;
        }
        
    }

    @Override
    public final PostitialProvider getProvider() {
        return provider;
    }

    private ActivityLifecycle getLifecycle() {
        // The provider's lifecycle is fetched again on every call, and without a provider a new
        // NoOpLifecycle is built each time.
        if(provider != null)return provider.getLifecycle();
        else return new NoOpLifecycle();
        
    }
    
	@Override
	public final void publish(AdEvent event) {
		
        if(this.provider != null) provider.getEventPublisher().publish(event);
	}

	@Override
	public final void publish(BannerEvent event) {

        if(this.provider != null) provider.getEventPublisher().publish(event);
	}

	@Override
	public final void publish(ThirdPartyEvent event) {
		
        if(this.provider != null) provider.getEventPublisher().publish(event);
	}

	@Override
	public final void onStart(Activity activity) {
		getLifecycle().onStart(activity);
	}

	@Override
	public final void onStop(Activity activity) {
		getLifecycle().onStop(activity);
	}
}
