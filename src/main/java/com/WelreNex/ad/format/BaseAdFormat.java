/*
 * Root of the ad format classes; it tracks through AdTracker and has a mutable static enabled flag
 * shared by every format.
 */
package com.WelreNex.ad.format;

import com.WelreNex.postitial.core.DefaultLogger;

public abstract class BaseAdFormat implements AdTracker {

    private static final logging.api.Logger logger = new DefaultLogger();

    public static boolean enabled = false;

    public static final boolean SHOW_DEBUG_TOASTS = false;
}
