// Stand-in for the WelreNex ad SDK (outside SDK, not rebuilt): activity an ad module opens over the app.
package com.WelreNex.postitial.activity.backing;

import android.app.Activity;

public class OverlayClosingActivityImpl extends Activity {
}
