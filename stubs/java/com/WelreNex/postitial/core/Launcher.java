// Stand-in for the WelreNex ad SDK (outside SDK, not rebuilt): launches an ad for a LaunchEvent.
package com.WelreNex.postitial.core;

import app.threading.Converter;

import com.WelreNex.ad.format.AdSession;

public interface Launcher {

    boolean isAvailable();

    void launch(LaunchEvent event, Converter<Void, Boolean> booleanCallback, Converter<Void, Void> reloadCallback);

    void preload(LaunchEvent event);

    AdSession createSession();

    void setRequestedOrientation(int requestedOrientation);
}
