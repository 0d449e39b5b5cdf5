// Stand-in for the WelreNex ad SDK (outside SDK, not rebuilt): listener of launches.
package com.WelreNex.postitial.core;

import java.util.concurrent.ExecutorService;

final class LaunchListener {

    final PostitialManager manager;
    final ExecutorService executor;
    final CachedValue<LaunchEvent> launchModuleOnResume;

    LaunchListener(final PostitialManager manager, final ExecutorService executor, final CachedValue<LaunchEvent> launchModuleOnResume) {
        this.manager = manager;
        this.executor = executor;
        this.launchModuleOnResume = launchModuleOnResume;
    }
}
