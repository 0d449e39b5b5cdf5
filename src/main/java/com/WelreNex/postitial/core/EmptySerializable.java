/*
 * A final Serializable class with no fields or methods.
 */
package com.WelreNex.postitial.core;

import java.io.Serializable;

public final class EmptySerializable implements Serializable {}
