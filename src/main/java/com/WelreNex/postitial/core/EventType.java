/*
 * Kinds of event job that EventSerializer maps to names and converters.
 */
package com.WelreNex.postitial.core;

enum EventType {
	IMPRESSION,
	REQUESTED,
	RETRIEVED,
	SUITABLE,
	TIMEOUT,
}
