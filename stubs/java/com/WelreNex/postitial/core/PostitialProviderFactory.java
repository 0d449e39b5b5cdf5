// Stand-in for the WelreNex ad SDK (outside SDK, not rebuilt): makes the ad provider.
package com.WelreNex.postitial.core;

public interface PostitialProviderFactory {

    PostitialProvider createProvider();
}
