/*
 * Ad-side name for Trackable that adds no members of its own.
 */
package com.WelreNex.ad.format;

import com.WelreNex.postitial.core.Trackable;

public interface AdTracker extends Trackable {
}
