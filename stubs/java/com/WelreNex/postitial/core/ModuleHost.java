// Stand-in for the WelreNex ad SDK (outside SDK, not rebuilt): holds the ad-network module classes (none here) and what modules are given.
package com.WelreNex.postitial.core;

import android.app.Activity;
import android.content.Context;

import app.threading.SafeHandler;

import com.WelreNex.ad.format.AdController;

import java.util.HashMap;
import java.util.Map;

import logging.api.Logger;

final class ModuleHost {

    static final Logger log = new DefaultLogger();

    final Map<Integer, Class<? extends AdController>> moduleClasses = new HashMap<Integer, Class<? extends AdController>>();

    final Context context;
    final SafeHandler handler;
    final Class<? extends Activity> activityClass;
    final PostitialManager manager;
    final ModuleLoadListener loadListener;
    final ModuleErrorListener errorListener;
    final ModuleDismissListener dismissListener;

    ModuleHost(final Context context, final SafeHandler handler, final Class<? extends Activity> activityClass,
            final PostitialManager manager, final ModuleLoadListener loadListener,
            final ModuleErrorListener errorListener, final ModuleDismissListener dismissListener) {
        this.context = context;
        this.handler = handler;
        this.activityClass = activityClass;
        this.manager = manager;
        this.loadListener = loadListener;
        this.errorListener = errorListener;
        this.dismissListener = dismissListener;
    }
}
