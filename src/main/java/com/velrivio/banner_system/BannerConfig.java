package com.velrivio.banner_system;

import com.velrivio.banner_system.layout.BannerLoader;

/**
 * Settings of the banner page: the debug switch and the loader whose pages BannerView shows (the
 * host sets it, e.g. to BannerLoader.getInstance(context)).
 */
public final class BannerConfig {
    public static boolean debug = false;
    public static BannerLoader loader;
}
