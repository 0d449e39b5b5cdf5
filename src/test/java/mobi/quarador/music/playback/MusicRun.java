package mobi.quarador.music.playback;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import mobi.quarador.music.AppRun;
import mobi.quarador.music.standard.MainActivity;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.mainView.HeaderLayout;
import mobi.quarador.music.standard.mainView.PlayPanelLayout;
import mobi.quarador.music.standard.service.MusicService;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the music tests share: the stand-in server's stream files made known to Robolectric's
 * MediaPlayer (1 s each; AppRun does so for the bundled songs, 3 s each), and the app launched and shut down as its launcher and the user do.
 */
abstract class MusicRun extends AppRun {

    Application app;
    ActivityController<MainActivity> main;

    @Before
    public void knowSongs() {
        services.clear();
        app = RuntimeEnvironment.getApplication();
        for (int i = 1; i <= 2; i++) {
            String stream = server.url() + "/stream/stream_0" + i + ".wav?client_id=YOUR_SOUNDCLOUD_CLIENT_ID";
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(stream), new ShadowMediaPlayer.MediaInfo(1000, 0));
        }
    }

    /** The settings the app reads and writes (DisplayConfig keeps the ones of the process's first start). */
    SharedPreferences prefs() {
        return ((SysApplication) app).appSettings.preferences;
    }

    MainActivity launch() throws InterruptedException {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        main = Robolectric.buildActivity(MainActivity.class, launcher);
        MainActivity activity = main.setup().visible().get();
        activity.onWindowFocusChanged(true);
        settle(1500);
        return activity;
    }

    /** Each test ends with the app shut down, as the next start expects (statics live on between tests). */
    @After
    public void endApp() throws InterruptedException {
        if (main != null && !main.get().isDestroyed()) {
            shutDown();
        }
    }

    /** The user leaves the app for good: the activity ends, and the service it stops ends too. */
    void shutDown() throws InterruptedException {
        main.pause().stop().destroy();
        settle(300);
        if (shadowOf(app).getNextStoppedService() != null && services.get(MusicService.class) != null) {
            services.remove(MusicService.class).destroy();
        }
        settle(1500);
    }

    /** Lets the songs play on for the given time (Robolectric's clock), handing on what the app starts. */
    static void play(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 1000) {
            ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
            settle(100);
        }
    }

    /** Settles until done holds (the app waits on the stand-in server and background tasks), at most millis. */
    static void settleUntil(BooleanSupplier done, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            settle(100);
        } while (!done.getAsBoolean() && System.currentTimeMillis() < end);
    }

    static String title() {
        return HeaderLayout.titleView.getText().toString();
    }

    static int playIcon() {
        return shadowOf(PlayPanelLayout.prevButton.getDrawable()).getCreatedFromResId();
    }
}
