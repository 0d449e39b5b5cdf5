// Stand-in for the WelreNex ad SDK (outside SDK, not rebuilt): on stop notes how the user left (back or home); on the next start runs the launcher registered for it.
package com.WelreNex.postitial.core;

import android.app.Activity;
import android.content.Context;

final class LaunchController implements ActivityLifecycle {

    final LauncherFactoryRegistry loader;

    private final Context context;
    private final LaunchListener launchListener;
    private final ActivityResumeListener resumeListener;
    private final LaunchCallback callback;
    private LaunchEvent pending;

    LaunchController(final Context context, final LauncherFactoryRegistry loader, final LaunchListener launchListener,
            final ActivityResumeListener resumeListener, final LaunchCallback callback) {
        this.context = context;
        this.loader = loader;
        this.launchListener = launchListener;
        this.resumeListener = resumeListener;
        this.callback = callback;
    }

    @Override
    public void onStart(final Activity activity) {
        final LaunchEvent event = pending;
        pending = null;
        if (event != null) {
            new LaunchRunnable(new LaunchCoordinator(this), event).run();
        }
    }

    @Override
    public void onStop(final Activity activity) {
        pending = activity.isFinishing() ? LaunchEvent.AFTER_EXIT_BACK : LaunchEvent.AFTER_EXIT_HOME;
    }
}
