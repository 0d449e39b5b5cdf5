// Stand-in for the WelreNex ad SDK (outside SDK, not rebuilt): the SDK's own activity; shows the overlay.
package com.WelreNex.postitial.core;

import android.app.Activity;
import android.os.Bundle;

public class PostitialActivity extends Activity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new OverlayBuilder(new ActivityFinisher(this)).run();
    }
}
