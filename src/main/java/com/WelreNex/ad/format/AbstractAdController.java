/*
 * Base ad controller that implements the getters for the launcher, the format configuration and
 * the two handler sets, and forwards events to an event handler. Subclasses supply the name, type,
 * load and fallback members of AdController. onEvent records the state first and then the report
 * index. release is final and empty, so subclasses cannot add cleanup to it.
 */
package com.WelreNex.ad.format;

import android.app.Activity;

import app.cache.loader.CacheLoader;
import app.proxy.ProxyService;
import app.request.RequestHandler;

import com.WelreNex.ad.state.AdState;
import com.WelreNex.ad.state.EventHandler;
import com.WelreNex.postitial.core.DefaultLogger;
import com.WelreNex.postitial.core.FormatConfig;
import com.WelreNex.postitial.core.Launcher;

import java.util.Set;

public abstract class AbstractAdController implements AdController {

    private static final logging.api.Logger logger = new DefaultLogger();

    private EventHandler eventHandler;

    private Launcher loaderConfig;

    private FormatConfig formatConfig;

    /**
     * Cache loaders keyed by Activity, each producing some ProxyService subtype.
     */
    private Set<CacheLoader<Activity, ? extends ProxyService>> handlers;

    /**
     * The wildcard lets one set hold request handlers of different service types.
     */
    private Set<RequestHandler<?>> loaders;

    @Override
    public final FormatConfig getFormatConfig() {
        return this.formatConfig;
    }

    @Override
    public final Launcher getLoaderConfig() {
        return this.loaderConfig;
    }

    @Override
    public final Set<CacheLoader<Activity, ? extends ProxyService>> getHandlers() {
        // The field itself is returned, so callers share the stored set and can change it.
        return this.handlers;
    }

    @Override
    public final Set<RequestHandler<?>> getLoaders() {
        return this.loaders;
    }

    @Override
    public final void onEvent(final AdState state, final int reportIndex) {
        eventHandler.setState(state);
        eventHandler.setReportIndex(reportIndex);
    }
    
    @Override
    public final void release() {
    }
}
