/*
 * Wraps another ActivityLifecycle so that anything its onStart or onStop throws, Errors included,
 * goes to the error handler and never reaches the caller. The handler's return value is ignored.
 */
package com.WelreNex.postitial.core;

import android.app.Activity;

import app.threading.Converter;
import logging.api.Logger;

/**
 * Passes anything thrown by the wrapped lifecycle to the error handler instead of propagating it.
 */
public final class ActivityLifecycleGuard implements ActivityLifecycle {

    private static final Logger logger = new DefaultLogger();

    private final Converter<Void, Throwable> errorHandler;
    private final ActivityLifecycle delegate;

    public ActivityLifecycleGuard(ActivityLifecycle delegate, Converter<Void, Throwable> errorHandler) {
        this.errorHandler = errorHandler;
        this.delegate = delegate;

    }

    @Override
    public final void onStart(Activity activity) {
        // Catching Throwable rather than Exception keeps a failing delegate from crashing the
        // Activity callback that called this guard.
        try {
            delegate.onStart(activity);
        } catch (Throwable e) {
            this.errorHandler.convert(e);
        }
    }

    @Override
    public final void onStop(Activity activity) {
        try {
            delegate.onStop(activity);
        } catch (Throwable e) {
        	this.errorHandler.convert(e);
        }
    }
}
