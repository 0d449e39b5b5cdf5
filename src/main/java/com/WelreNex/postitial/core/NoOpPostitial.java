/*
 * Placeholder installed by the PostitialAds constructor before InitTask runs, and kept if InitTask
 * skips creating the implementation. Every event and lifecycle call is dropped.
 */
package com.WelreNex.postitial.core;

import android.app.Activity;

import com.WelreNex.postitial.Postitial;
import com.WelreNex.postitial.events.AdEvent;
import com.WelreNex.postitial.events.BannerEvent;
import com.WelreNex.postitial.events.ThirdPartyEvent;

public final class NoOpPostitial implements Postitial {

    @Override
    public final void publish(AdEvent event) {

    }

    @Override
    public final void publish(BannerEvent event) {

    }

    @Override
    public final void publish(ThirdPartyEvent event) {

    }

    @Override
    public final void onStart(Activity activity) {

    }

    @Override
    public final void onStop(Activity activity) {

    }

    @Override
    public final PostitialProvider getProvider() {
        // This null is what PostitialAds.getProvider reports until a real delegate is installed.
        return null;
    }

}
