// Stand-in for the YouTube Android Player API's YouTubePlayer.OnInitializedListener (obfuscated com.google.android.youtube.player.g).
package com.google.android.youtube.player;

public interface g {
    /** onInitializationFailure */
    void a(d_2 errorReason);

    /** onInitializationSuccess */
    void a(f player, boolean wasRestored);
}
