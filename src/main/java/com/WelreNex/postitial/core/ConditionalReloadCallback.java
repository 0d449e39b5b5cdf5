/*
 * Converter given to a launcher as its boolean result callback. A false result, which NoOpLauncher
 * always sends, posts a loader reload to the main thread; true does nothing.
 */
package com.WelreNex.postitial.core;

import android.os.Looper;

import app.threading.Converter;
import app.threading.SafeHandler;
import logging.api.Logger;

final class ConditionalReloadCallback implements Converter<Void,Boolean> {
	final LaunchRunnable owner;

	ConditionalReloadCallback(LaunchRunnable launchRunnable) {
		owner = launchRunnable;
	}

	/**
	 * Reloads on the main thread only when the given result is false.
	 */
	@Override
	public final Void convert(Boolean input) {
		if(!input) {
			Logger logger = LaunchCoordinator.logger;
			
			SafeHandler handler = new SafeHandler(Looper.getMainLooper());
			
			handler.post(new ConditionalReloadRunnable(this));
		}
		return null;
	}

}
