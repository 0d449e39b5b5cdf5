/*
 * Converter that ignores its input and always returns null.
 */
package com.WelreNex.postitial.core;

import app.threading.Converter;

final class NoOpCallback implements Converter<Void, Void> {

	@Override
	public final Void convert(Void input) {
		
		return null;
	}

}
