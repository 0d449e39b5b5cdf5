/*
 * PostitialAds.onStart queues this task on its executor. It forwards onStart to the current
 * delegate only if no onStop has cleared active in the meantime.
 */
package com.WelreNex.postitial.core;

import android.app.Activity;

final class ActivityShowTask implements Runnable {

	private PostitialAds owner;
	private Activity activity;
	
	ActivityShowTask(PostitialAds postitialAds, Activity activity) {
		this.owner = postitialAds;
		this.activity = activity;
	}

	@Override
	public final void run() {
		if (owner.active) {
			
				owner.delegate.onStart(activity);
			
		}
	}
}
