// Stand-in for the WelreNex ad SDK (outside SDK, not rebuilt): settings kept in the postitial-configuration folder.
package com.WelreNex.postitial.core;

import java.util.HashMap;

final class Configuration<K, V> extends HashMap<K, V> {
}
