// Stand-in for the WelreNex ad SDK (outside SDK, not rebuilt): when an ad may be launched.
package com.WelreNex.postitial.core;

public enum LaunchEvent {
    AFTER_EXIT_BACK,
    AFTER_EXIT_HOME
}
