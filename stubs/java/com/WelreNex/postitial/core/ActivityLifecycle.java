// Stand-in for the WelreNex ad SDK (outside SDK, not rebuilt): activity start/stop hooks.
package com.WelreNex.postitial.core;

import android.app.Activity;

public interface ActivityLifecycle extends Manager {

    void onStart(Activity activity);

    void onStop(Activity activity);
}
