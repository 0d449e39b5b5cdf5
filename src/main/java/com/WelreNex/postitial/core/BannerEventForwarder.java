/*
 * PostitialAds.publish queues this Runnable. It reads the delegate only at run time, so it reaches
 * whatever InitTask installed before it.
 */
package com.WelreNex.postitial.core;

import com.WelreNex.postitial.events.BannerEvent;

final class BannerEventForwarder implements Runnable {
	private PostitialAds owner;
	private BannerEvent event;
	BannerEventForwarder(PostitialAds postitialAdsImpl, BannerEvent event) {
		owner = postitialAdsImpl;
		this.event = event;
	}

	@Override
	public final void run() {
		owner.delegate.publish(event);
	}
}
