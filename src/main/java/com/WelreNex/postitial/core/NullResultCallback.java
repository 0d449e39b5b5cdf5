/*
 * Converter returning null for any input; NoOpLauncher gives one to each AdSession it creates.
 */
package com.WelreNex.postitial.core;

import app.threading.Converter;

final class NullResultCallback implements Converter<Void, Void> {

	@Override
	public final Void convert(Void input) {
		return null;
	}

}
