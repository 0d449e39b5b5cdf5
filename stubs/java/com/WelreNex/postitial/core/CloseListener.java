// Stand-in for the WelreNex ad SDK (outside SDK, not rebuilt): a listener of PostitialManager; what it would hear comes from the ad modules.
package com.WelreNex.postitial.core;

final class CloseListener {

    final PostitialManager manager;

    CloseListener(final PostitialManager manager) {
        this.manager = manager;
    }
}
