// Stand-in for the WelreNex ad SDK (outside SDK, not rebuilt): map kept by a module loader.
package com.WelreNex.postitial.core;

import java.util.concurrent.ConcurrentHashMap;

final class MapStore<K, V> extends ConcurrentHashMap<K, V> {
}
