// Stand-in for the WelreNex ad SDK (outside SDK, not rebuilt): handles a request of an ad module; with no ad modules there is nothing to do.
package com.WelreNex.postitial.core;

import com.WelreNex.postitial.request.ModuleRequest;

final class RequestTask implements Runnable {

    private final TaskDispatcher dispatcher;

    private final ModuleRequest request;

    RequestTask(final TaskDispatcher dispatcher, final ModuleRequest request) {
        this.dispatcher = dispatcher;
        this.request = request;
    }

    @Override
    public void run() {
    }
}
