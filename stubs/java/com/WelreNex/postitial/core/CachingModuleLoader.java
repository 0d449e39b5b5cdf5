// Stand-in for the WelreNex ad SDK (outside SDK, not rebuilt): module loader that keeps what it loaded.
package com.WelreNex.postitial.core;

final class CachingModuleLoader<K, V> {

    final ModuleLoader<K, V> loader;

    CachingModuleLoader(final ModuleLoader<K, V> loader) {
        this.loader = loader;
    }
}
