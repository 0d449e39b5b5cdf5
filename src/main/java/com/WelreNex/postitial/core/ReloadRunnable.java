/*
 * Main-thread step posted by ReloadCallback that reloads the loader reached through the callback's
 * LaunchRunnable.
 */
package com.WelreNex.postitial.core;

import logging.api.Logger;

final class ReloadRunnable implements Runnable {
	
	private ReloadCallback owner;

	ReloadRunnable(ReloadCallback callback) {
		this.owner = callback;
	}
	
	@Override
	public final void run() {
		Logger logger = LaunchCoordinator.logger;
				
		this.owner.owner.parent.controller.loader.reload();
	}
}
