// Stand-in for the YouTube Android Player API's YouTubeBaseActivity (obfuscated com.google.android.youtube.player.b_2).
package com.google.android.youtube.player;

import android.app.Activity;

public class b_2 extends Activity {
}
