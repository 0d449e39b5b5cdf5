// Stand-in for the WelreNex ad SDK (outside SDK, not rebuilt): settings of the overlay put over an activity.
package com.WelreNex.ad.ui.overlay;

import android.app.Activity;
import android.content.Context;

public final class OverlayMaker {

    public final Context context;

    public final boolean showCloseButton;

    public OverlayMaker(final Activity activity) {
        this.context = activity;
        this.showCloseButton = true;
    }
}
