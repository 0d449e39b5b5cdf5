// Stand-in for the WelreNex ad SDK (outside SDK, not rebuilt): marker of trackable ad formats.
package com.WelreNex.postitial.core;

public interface Trackable {
}
