/*
 * Lifecycle whose start and stop do nothing; PostitialAdsImpl falls back to it when there is no
 * provider.
 */
package com.WelreNex.postitial.core;

import android.app.Activity;

final class NoOpLifecycle implements ActivityLifecycle {

	@Override
	public final void onStart(Activity activity) {
	}

	@Override
	public final void onStop(Activity activity) {
	}
	
}
