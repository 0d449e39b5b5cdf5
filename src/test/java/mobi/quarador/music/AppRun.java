package mobi.quarador.music;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import standin.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests and the start example share: the stand-in server, started before the app is
 * created (each test class runs in a JVM of its own), and the parts of Android that Robolectric
 * leaves to the caller: running the main looper and background tasks, and starting the services
 * that the app asked for.
 */
public abstract class AppRun {

    protected static StandInServer server;

    /** The services started so far, one instance each, as Android keeps them. */
    protected static final Map<Class<?>, ServiceController<? extends Service>> services =
            new HashMap<Class<?>, ServiceController<? extends Service>>();

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) {
            server = StandInServer.start();
        }
    }

    /** A device has its shared storage mounted (Robolectric's default is "removed"); the app keeps its playlists there. */
    @Before
    public void mountStorage() {
        services.clear(); // each test has an Application of its own, and so its own services
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /**
     * Robolectric's MediaPlayer decodes nothing: it plays what it is told of. The six bundled songs
     * (res/raw/music_00N, 3 s tones) play from the files MusicService writes them to.
     */
    @Before
    public void playableSongs() {
        File files = RuntimeEnvironment.getApplication().getFilesDir();
        for (int i = 1; i <= 6; i++) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                    Uri.fromFile(new File(files, "music_00" + i + ".mp3"))), new ShadowMediaPlayer.MediaInfo(3000, 0));
        }
    }

    /** Lets the main looper, the background tasks and the started services run for a while. */
    public static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            ShadowLooper.idleMainLooper();
            runStartedServices();
            Thread.sleep(50);
        } while (System.currentTimeMillis() < end);
        ShadowLooper.idleMainLooper();
    }

    /** Hands every intent that the app passed to startService to its service, creating it once. */
    @SuppressWarnings("unchecked")
    public static void runStartedServices() {
        ShadowApplication app = shadowOf((Application) RuntimeEnvironment.getApplication());
        Intent intent;
        while ((intent = app.getNextStartedService()) != null) {
            if (intent.getComponent() == null) {
                continue; // a bind to another app's service (Play billing), which is not here
            }
            try {
                Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
                ServiceController<? extends Service> controller = services.get(type);
                if (controller == null) {
                    controller = Robolectric.buildService(type, intent).create();
                    services.put(type, controller);
                }
                controller.withIntent(intent).startCommand(0, 0);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
