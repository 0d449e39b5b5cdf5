// Stand-in for the WelreNex ad SDK (outside SDK, not rebuilt): loads the ad of the loader's callback.
package com.WelreNex.postitial.core;

import com.WelreNex.ad.format.AdController;
import com.WelreNex.ad.loader.AdLoader;

public final class LoadTask implements Runnable {

    private final AdLoader loader;

    public LoadTask(final AdLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        final AdController callback = AdLoader.getCallback(loader);
        if (callback != null) {
            callback.load();
        }
    }
}
