// Stand-in for the WelreNex ad SDK (outside SDK, not rebuilt): hands a(Activity)/b(Activity) to PostitialAds (built from PostitialConfig, with a provider factory that provides no ads); keeps the listeners and never fires them.
package com.WelreNex.postitial;

import android.app.Activity;
import android.content.Context;

import com.WelreNex.postitial.core.PostitialAds;
import com.WelreNex.postitial.core.PostitialConfig;
import com.WelreNex.postitial.core.PostitialProvider;
import com.WelreNex.postitial.core.PostitialProviderFactory;

import java.util.LinkedHashSet;
import java.util.Set;

public final class b_2 {

    private final PostitialAds ads;

    private final Set<Object> listeners = new LinkedHashSet<Object>();

    b_2(final Context context) {
        final PostitialConfig config = new PostitialConfig(context);
        this.ads = new PostitialAds(context, config.getAppToken(), config.getEnvironment(), new PostitialProviderFactory() {
            @Override
            public PostitialProvider createProvider() {
                // No ad network here: no provider, so PostitialAdsImpl shows nothing.
                return null;
            }
        });
    }

    /** Activity shown: the SDK may show its interstitial. */
    public void a(final Activity activity) {
        this.ads.onStart(activity);
    }

    /** Activity left. */
    public void b(final Activity activity) {
        this.ads.onStop(activity);
    }

    public synchronized void a(final com.WelreNex.postitial.b.a_2 listener) {
        this.listeners.add(listener);
    }

    public synchronized void a(final com.WelreNex.postitial.b.b_2 listener) {
        this.listeners.add(listener);
    }

    public synchronized void a(final com.WelreNex.postitial.b.c_2 listener) {
        this.listeners.add(listener);
    }
}
