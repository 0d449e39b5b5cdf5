// Stand-in for the WelreNex ad SDK (outside SDK, not rebuilt): loads ad modules through a ModuleHost.
package com.WelreNex.postitial.core;

final class ModuleLoader<K, V> {

    final ModuleHost host;
    final MapStore<K, V> loaded;
    final MapStore<K, V> pending;

    ModuleLoader(final ModuleHost host, final MapStore<K, V> loaded, final MapStore<K, V> pending) {
        this.host = host;
        this.loaded = loaded;
        this.pending = pending;
    }
}
