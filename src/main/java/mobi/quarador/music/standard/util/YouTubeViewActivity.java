/*
 * Full-screen activity that plays the YouTube video named by the "videoId" intent extra in a
 * minimal-style player. After each resume it finishes itself after 5 seconds unless it is paused
 * first. onCreate hands this activity to the player view, and the a(f, boolean) override then sets
 * the style and loads the video unless the player was restored.
 */
package mobi.quarador.music.standard.util;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.youtube.player.YouTubePlayerView;
import com.google.android.youtube.player.f;
import com.google.android.youtube.player.h;

import quarador.android.a032brycevine.R;

public class YouTubeViewActivity extends YouTubeErrorActivity
{
    private YouTubePlayerView playerView;
    private Intent intent;
    private Runnable delayedRunnable = new Runnable() {

        @Override
        public void run() {
            finish();

        }
    };
    private Handler handler;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this order is required.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.youtubeview_layout);
        this.handler = new Handler();
        this.playerView = (YouTubePlayerView) findViewById(R.id.youtube_view);
        this.playerView.a(getString(R.string.youtube_debug_key), this);
        this.intent = getIntent();
    }

    @Override
    public final void a(f provider, final boolean wasRestored) {
        provider.a(h.MINIMAL);
        if (!wasRestored) {
            // The launching intent must have extras with "videoId", or this throws. On restore the
            // video is not reloaded.
            provider.a(intent.getExtras().get("videoId").toString());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume reposts the 5000 ms finish, and onPause removes it, so the activity closes
        // only after 5 uninterrupted seconds in the foreground.
        this.handler.postDelayed(delayedRunnable, 5000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.handler.removeCallbacks(delayedRunnable);
    }

    @Override
    protected com.google.android.youtube.player.i getYouTubePlayerProvider() {
        return playerView;
    }

}
