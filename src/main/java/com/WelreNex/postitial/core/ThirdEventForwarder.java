/*
 * PostitialAds.publish queues this Runnable for a ThirdPartyEvent. It reads the delegate only when
 * run, so it reaches the implementation if InitTask installed one first.
 */
package com.WelreNex.postitial.core;

import com.WelreNex.postitial.events.ThirdPartyEvent;

final class ThirdEventForwarder implements Runnable {
	private PostitialAds owner;
	private ThirdPartyEvent event;
	ThirdEventForwarder(PostitialAds postitialAdsImpl, ThirdPartyEvent event) {
		owner = postitialAdsImpl;
		this.event = event;
	}

	@Override
	public final void run() {
		owner.delegate.publish(event);
	}
}
