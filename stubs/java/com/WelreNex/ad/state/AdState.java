// Stand-in for the WelreNex ad SDK (outside SDK, not rebuilt): state of an ad.
package com.WelreNex.ad.state;

public enum AdState {
    NONE,
    LOADED;

    public boolean isLoaded() {
        return this == LOADED;
    }
}
