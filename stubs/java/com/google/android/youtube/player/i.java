// Stand-in for the YouTube Android Player API's YouTubePlayer.Provider (obfuscated com.google.android.youtube.player.i).
package com.google.android.youtube.player;

public interface i {
    /** initialize */
    void a(String developerKey, g listener);
}
