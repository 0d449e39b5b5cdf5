// Stand-in for the WelreNex ad SDK (outside SDK, not rebuilt): what PostitialManager offers.
package com.WelreNex.postitial.core;

import android.app.Activity;

import app.cache.loader.CacheLoader;
import app.proxy.ProxyService;
import app.request.RequestHandler;

import com.WelreNex.ad.loader.AdLoader;

import java.util.Set;

public interface PostitialApi {

    AdLoader getPermissions();

    Set<CacheLoader<Activity, ? extends ProxyService>> getActivityCallbacks();

    Set<RequestHandler<?>> getViewCallbacks();

    void putActivityCallbacks(int priority, Set<CacheLoader<Activity, ? extends ProxyService>> callbacks);

    void putViewCallbacks(int priority, Set<RequestHandler<?>> callbacks);

    void putPendingActivityCallbacks(int priority, Set<CacheLoader<Activity, ? extends ProxyService>> callbacks);

    void putPendingViewCallbacks(int priority, Set<RequestHandler<?>> callbacks);

    Manager getManager();

    Backing getBacking();
}
