// Stand-in for the WelreNex ad SDK (outside SDK, not rebuilt): told when the ad is not loaded.
package com.WelreNex.postitial.core;

public interface StateCallback {

    void onNotLoaded();
}
