// Stand-in for the YouTube Android Player API's YouTubePlayer (obfuscated com.google.android.youtube.player.f).
package com.google.android.youtube.player;

public interface f {
    /** setPlayerStyle */
    void a(h style);

    /** loadVideo */
    void a(String videoId);
}
