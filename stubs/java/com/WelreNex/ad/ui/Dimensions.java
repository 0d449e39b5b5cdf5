// Stand-in for the WelreNex ad SDK (outside SDK, not rebuilt): dp to px.
package com.WelreNex.ad.ui;

import android.content.res.Resources;
import android.util.TypedValue;

public final class Dimensions {

    public static int dpToPx(final Resources resources, final int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics()));
    }
}
