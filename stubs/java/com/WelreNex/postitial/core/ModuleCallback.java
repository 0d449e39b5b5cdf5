// Stand-in for the WelreNex ad SDK (outside SDK, not rebuilt): told when an ad module is loaded.
package com.WelreNex.postitial.core;

import com.WelreNex.ad.format.AdController;

interface ModuleCallback {

    void onLoaded(AdController controller);

    void onComplete();
}
