// Stand-in for the WelreNex ad SDK (outside SDK, not rebuilt): the ad provider behind PostitialAds.
package com.WelreNex.postitial.core;

public interface PostitialProvider {

    ActivityLifecycle getLifecycle();

    EventPublisher getEventPublisher();
}
