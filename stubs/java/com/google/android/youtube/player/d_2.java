// Stand-in for the YouTube Android Player API's YouTubeInitializationResult (obfuscated com.google.android.youtube.player.d_2).
package com.google.android.youtube.player;

public enum d_2 {
    SERVICE_MISSING, SERVICE_DISABLED, SERVICE_VERSION_UPDATE_REQUIRED
}
