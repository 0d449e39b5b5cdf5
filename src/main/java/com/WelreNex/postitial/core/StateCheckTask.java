package com.WelreNex.postitial.core;

import com.WelreNex.ad.loader.AdLoader;

/**
 * Checks whether the loader has loaded and notifies the callback when it has not.
 */
public final class StateCheckTask implements Runnable {

	private StateCallback callback;
	private AdLoader loader;
	
	public StateCheckTask(final AdLoader loader, final StateCallback callback) {
		this.loader = loader;
		this.callback = callback;
	}
	
	@Override
	public final void run() {

		// Release happens on both branches; when not loaded, the callback fires before release.
		if (!AdLoader.getCallback(loader).load().isLoaded()) {
			callback.onNotLoaded();
			AdLoader.getCallback(loader).release();
		} else {
			AdLoader.getCallback(loader).release();
		}
		
	}
	
}
