/*
 * Supplies an ad's Activity-keyed cache loaders and its request handlers.
 */
package com.WelreNex.ad.format;

import android.app.Activity;

import app.cache.loader.CacheLoader;
import app.proxy.ProxyService;
import app.request.RequestHandler;

import java.util.Set;

public interface AdSource {

    Set<CacheLoader<Activity, ? extends ProxyService>> getFormats();

    Set<RequestHandler<?>> getLoaders();
}
