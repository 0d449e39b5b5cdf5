// Stand-in for the WelreNex ad SDK (outside SDK, not rebuilt): listener of activity resumes.
package com.WelreNex.postitial.core;

import app.threading.SafeHandler;

final class ActivityResumeListener {

    final PostitialManager manager;
    final CachedValue<LaunchEvent> launchModuleOnResume;
    final SafeHandler handler;

    ActivityResumeListener(final PostitialManager manager, final CachedValue<LaunchEvent> launchModuleOnResume, final SafeHandler handler) {
        this.manager = manager;
        this.launchModuleOnResume = launchModuleOnResume;
        this.handler = handler;
    }
}
