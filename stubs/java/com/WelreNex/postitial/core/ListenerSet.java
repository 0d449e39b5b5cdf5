// Stand-in for the WelreNex ad SDK (outside SDK, not rebuilt): the listeners of PostitialManager.
package com.WelreNex.postitial.core;

import java.util.concurrent.CopyOnWriteArraySet;

final class ListenerSet extends CopyOnWriteArraySet<Object> {
}
