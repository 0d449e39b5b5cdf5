// Stand-in for the WelreNex ad SDK (outside SDK, not rebuilt): publishes events to the ad provider.
package com.WelreNex.postitial.core;

import com.WelreNex.postitial.events.AdEvent;
import com.WelreNex.postitial.events.BannerEvent;
import com.WelreNex.postitial.events.ThirdPartyEvent;

public interface EventPublisher {

    void publish(AdEvent event);

    void publish(BannerEvent event);

    void publish(ThirdPartyEvent event);
}
