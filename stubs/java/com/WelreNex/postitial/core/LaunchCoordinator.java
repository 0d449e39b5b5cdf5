// Stand-in for the WelreNex ad SDK (outside SDK, not rebuilt): ties a launch to its controller.
package com.WelreNex.postitial.core;

import logging.api.Logger;

final class LaunchCoordinator {

    static final Logger logger = new DefaultLogger();

    final LaunchController controller;

    LaunchCoordinator(final LaunchController controller) {
        this.controller = controller;
    }
}
