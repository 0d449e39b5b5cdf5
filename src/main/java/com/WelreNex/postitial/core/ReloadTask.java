/*
 * Runnable that reloads the loader reached two parent links up from its BooleanCallback.
 */
package com.WelreNex.postitial.core;

import logging.api.Logger;

final class ReloadTask implements Runnable {
	
	private BooleanCallback owner;

	ReloadTask(BooleanCallback callback) {
		this.owner = callback;
	}

	@Override
	public final void run() {
		Logger logger = LaunchCoordinator.logger;
    	
		this.owner.parent.parent.controller.loader.reload();
	}
}
