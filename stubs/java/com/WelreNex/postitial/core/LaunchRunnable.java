// Stand-in for the WelreNex ad SDK (outside SDK, not rebuilt): launches the launcher registered for an event; reloads afterwards.
package com.WelreNex.postitial.core;

final class LaunchRunnable implements Runnable {

    final LaunchCoordinator parent;

    private final LaunchEvent event;

    LaunchRunnable(final LaunchCoordinator parent, final LaunchEvent event) {
        this.parent = parent;
        this.event = event;
    }

    @Override
    public void run() {
        final Launcher launcher = parent.controller.loader.factories.get(event);
        if (launcher != null && launcher.isAvailable()) {
            launcher.launch(event, new ConditionalReloadCallback(this), new ReloadCallback(this));
        }
    }
}
