package com.WelreNex.postitial.core;

import com.WelreNex.ad.format.AdController;
import com.WelreNex.ad.loader.AdLoader;

/**
 * Task that sets the callback on the loader.
 *
 */
public final class ArticonLoadTask implements Runnable {
    private AdLoader loader;
    private AdController controller;

    /**
     * Initializes a load callback task.
     * 
     * @param loader The loader whose callback is set.
     * @param controller The callback to set.
     */
    public ArticonLoadTask(final AdLoader loader, final AdController controller) {
        this.loader = loader;
        this.controller = controller;
    }

    @Override
    public final void run() {
        // Only a different, non-null callback whose format config is enabled passes this check.
        if (controller != AdLoader.getCallback(loader)
                && AdLoader.getCallback(loader) != null
                && AdLoader.getCallback(loader).getFormatConfig().isEnabled()) {
            AdLoader.getCallback(loader).getFormatConfig();
        }
        // The controller is installed whatever the check found, replacing any earlier callback.
        AdLoader.setCallback(loader, controller);
    }
}
