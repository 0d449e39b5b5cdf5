/*
 * Main-thread step posted by RefreshCallback that reloads the loader reached through the
 * callback's LaunchRunnable.
 */
package com.WelreNex.postitial.core;

import logging.api.Logger;

final class RefreshRunnable implements Runnable {
	private RefreshCallback owner;

	RefreshRunnable(RefreshCallback callback) {
		this.owner = callback;
	}
	
	@Override
	public final void run() {
		Logger logger = LaunchCoordinator.logger;
		
		this.owner.owner.parent.controller.loader.reload();
	}
}
