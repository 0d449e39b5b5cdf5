// Stand-in for the WelreNex ad SDK (outside SDK, not rebuilt): the type and class loader a request handler makes its proxies with.
package com.WelreNex.postitial.core;

public final class ProxyLoader<T> {

    public final Class<T> type;

    public final ClassLoader classLoader;

    public ProxyLoader(final Class<T> type, final ClassLoader classLoader) {
        this.type = type;
        this.classLoader = classLoader;
    }
}
