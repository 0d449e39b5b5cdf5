/*
 * Launcher registered when none is given. It reports itself available, answers every launch with
 * false without touching the reload callback, preloads nothing and creates sessions with a
 * null-returning callback.
 */
package com.WelreNex.postitial.core;

import app.threading.Converter;
import com.WelreNex.ad.format.AdSession;

final class NoOpLauncher implements Launcher {

	@Override
	public final boolean isAvailable() {
		return true;
	}

	@Override
	public final void launch(LaunchEvent event, Converter<Void, Boolean> booleanCallback, Converter<Void, Void> reloadCallback) {
		booleanCallback.convert(false);
	}

	@Override
	public final void preload(LaunchEvent event) {

	}

	@Override
	public final AdSession createSession() {
		return new AdSession(new NullResultCallback());
	}

	@Override
	public final void setRequestedOrientation(int requestedOrientation) {
		
	}
}
