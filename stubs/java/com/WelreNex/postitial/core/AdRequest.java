// Stand-in for the WelreNex ad SDK (outside SDK, not rebuilt): an ad request handled by AdLoader.
package com.WelreNex.postitial.core;

import app.proxy.ProxyService;

public interface AdRequest extends ProxyService, StateCallback {
}
