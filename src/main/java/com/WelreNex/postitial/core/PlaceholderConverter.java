/*
 * Ignores its input. serialize always returns the same fixed string, and deserialize returns a new
 * EmptySerializable on each call.
 */
package com.WelreNex.postitial.core;

public final class PlaceholderConverter implements Converter {

	@Override
	public final Object serialize(final Object object) {
		return "hello";
	}

	@Override
	public final Object deserialize(final Object object) {
		return new EmptySerializable();
	}
	
}
