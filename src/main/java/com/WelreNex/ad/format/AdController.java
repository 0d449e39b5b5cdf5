/*
 * Contract for an ad format controller: a name and a type, configuration objects, primary and
 * fallback sets of request handlers and cache loaders, event notification with a state and a
 * report index, loading, and release.
 */
package com.WelreNex.ad.format;

import android.app.Activity;

import app.cache.loader.CacheLoader;
import app.proxy.ProxyService;
import app.request.RequestHandler;

import com.WelreNex.ad.state.AdState;
import com.WelreNex.postitial.core.FormatConfig;
import com.WelreNex.postitial.core.Launcher;

import java.util.Set;

public interface AdController {

    String getName();

    int getType();

    Launcher getLoaderConfig();

    FormatConfig getFormatConfig();

    void onEvent(AdState state, int reportIndex);

    Set<RequestHandler<?>> getLoaders();

    void release();

    /** Loads the ad and gives its state. */
    AdState load();

	/**
	 * The fallback sets have the same element types as getLoaders and getHandlers.
	 */
	Set<RequestHandler<?>> getFallbackLoaders();

	Set<CacheLoader<Activity, ? extends ProxyService>> getFallbackHandlers();

	Set<CacheLoader<Activity, ? extends ProxyService>> getHandlers();
}
