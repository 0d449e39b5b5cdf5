/*
 * Converter that posts a ReloadRunnable to the main looper on every call, whatever the input, so
 * the loader reload runs on the UI thread.
 */
package com.WelreNex.postitial.core;

import android.os.Looper;

import app.threading.Converter;
import app.threading.SafeHandler;

final class ReloadCallback implements Converter<Void,Void> {
	final LaunchRunnable owner;

	ReloadCallback(LaunchRunnable launchRunnable) {
		owner = launchRunnable;
	}

	@Override
	public final Void convert(Void input) {
		SafeHandler handler = new SafeHandler(Looper.getMainLooper());
		
		handler.post(new ReloadRunnable(this));
		return null;
	}
}
