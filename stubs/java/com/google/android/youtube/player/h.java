// Stand-in for the YouTube Android Player API's YouTubePlayer.PlayerStyle (obfuscated com.google.android.youtube.player.h).
package com.google.android.youtube.player;

public enum h {
    MINIMAL
}
