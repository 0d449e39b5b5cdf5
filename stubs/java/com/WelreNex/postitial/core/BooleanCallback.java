// Stand-in for the WelreNex ad SDK (outside SDK, not rebuilt): launch callback of a LaunchRunnable.
package com.WelreNex.postitial.core;

final class BooleanCallback {

    final LaunchRunnable parent;

    BooleanCallback(final LaunchRunnable parent) {
        this.parent = parent;
    }
}
