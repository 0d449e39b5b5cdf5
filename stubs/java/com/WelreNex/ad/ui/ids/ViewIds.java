// Stand-in for the WelreNex ad SDK (outside SDK, not rebuilt): ids of the overlay views.
package com.WelreNex.ad.ui.ids;

public final class ViewIds {

    public static final int OVERLAY = 0x0e100001;

    public static final int MAIN_PANE = 0x0e100002;

    public static final int CLOSE_BUTTON = 0x0e100003;
}
