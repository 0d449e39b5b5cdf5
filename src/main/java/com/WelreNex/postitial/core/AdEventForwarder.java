/*
 * PostitialAds.publish queues this Runnable. It hands one AdEvent to whichever delegate is current
 * when it runs on the executor.
 */
package com.WelreNex.postitial.core;

import com.WelreNex.postitial.events.AdEvent;

final class AdEventForwarder implements Runnable {
	private PostitialAds owner;
	private AdEvent event;
	AdEventForwarder(PostitialAds postitialAdsImpl, AdEvent event) {
		owner = postitialAdsImpl;
		this.event = event;
	}

	@Override
	public final void run() {
		owner.delegate.publish(event);
	}
}
