/*
 * Holds the flags of one ad session, a completion converter and a state. The constructor fixes
 * cacheable to false, visible to true and state to NONE, and every field is final, so getState
 * always returns NONE.
 */
package com.WelreNex.ad.format;

import app.threading.Converter;

import com.WelreNex.ad.state.AdState;
import com.WelreNex.postitial.core.DefaultFlagSupplier;

public final class AdSession {

    public final boolean cacheable;

    private final Converter<Void, Void> completionSignal;

    public final boolean visible;

    private final Converter<Boolean, Void> flagSupplier;

    private final AdState state;

    public AdSession(final Converter<Void, Void> completion) {

        this.cacheable = false;

        this.visible = true;

        this.completionSignal = completion;

        // Each session gets its own DefaultFlagSupplier.
        this.flagSupplier = new DefaultFlagSupplier();

        this.state = AdState.NONE;
    }

    public final AdState getState() {
        return this.state;
    }
}
