/*
 * Runs on the main thread after a false launch result and reloads the loader reached through the
 * callback's LaunchRunnable.
 */
package com.WelreNex.postitial.core;

final class ConditionalReloadRunnable implements Runnable {
	
	private ConditionalReloadCallback owner;

	ConditionalReloadRunnable(ConditionalReloadCallback callback) {
		this.owner = callback;
	}
	
	@Override
	public final void run() {
		this.owner.owner.parent.controller.loader.reload();
	}
}
