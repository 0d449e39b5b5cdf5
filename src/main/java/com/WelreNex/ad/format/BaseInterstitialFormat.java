/*
 * Interstitial format base adding a STRICT_MODE constant fixed at false.
 */
package com.WelreNex.ad.format;

import com.WelreNex.postitial.core.DefaultLogger;

public abstract class BaseInterstitialFormat extends InterstitialAdFormat {

    private static final logging.api.Logger logger = new DefaultLogger();

    public static final boolean STRICT_MODE = false;
}
