// Stand-in for the WelreNex ad SDK (outside SDK, not rebuilt): the SDK facade.
package com.WelreNex.postitial;

import android.app.Activity;

import com.WelreNex.postitial.core.PostitialProvider;
import com.WelreNex.postitial.events.AdEvent;
import com.WelreNex.postitial.events.BannerEvent;
import com.WelreNex.postitial.events.ThirdPartyEvent;

public interface Postitial {

    void publish(AdEvent event);

    void publish(BannerEvent event);

    void publish(ThirdPartyEvent event);

    void onStart(Activity activity);

    void onStop(Activity activity);

    PostitialProvider getProvider();
}
