// Stand-in for the YouTube Android Player API's YouTubePlayerView: a player view that initialises at once (on the main thread) and keeps the video id it is asked to play; nothing is played. As the real API, it reports SERVICE_MISSING when the YouTube app (its player service) is not installed.
package com.google.android.youtube.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class YouTubePlayerView extends FrameLayout implements i, f {
    /** The app that holds the player service. */
    public static final String YOUTUBE_PACKAGE = "com.google.android.youtube";

    private String videoId;
    private h style;

    public YouTubePlayerView(Context context) {
        this(context, null);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void a(String developerKey, final g listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    getContext().getPackageManager().getPackageInfo(YOUTUBE_PACKAGE, 0);
                } catch (android.content.pm.PackageManager.NameNotFoundException e) {
                    listener.a(d_2.SERVICE_MISSING);
                    return;
                }
                listener.a(YouTubePlayerView.this, false);
            }
        });
    }

    @Override
    public void a(h style) {
        this.style = style;
    }

    @Override
    public void a(String videoId) {
        this.videoId = videoId;
    }

    /** The id of the video the player was asked to play, or null. */
    public String getVideoId() {
        return videoId;
    }
}
