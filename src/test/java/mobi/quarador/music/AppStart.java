/*
 * Runs the app once from start to finish. It builds MainActivity from a launcher intent, lets
 * queued work and the started services run through AppRun.settle, and renders the decor view into
 * a PNG. It then prints the app's network state, ad setup, hearts and playback for a person to
 * read. It makes no assertions, so it fails only if a step throws.
 */
package mobi.quarador.music;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import mobi.quarador.music.standard.MainActivity;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.mainView.actions.SharingPagerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import quarador.android.a032brycevine.R;

/**
 * The start example: starts the stand-in server, points the app at it and launches the app the
 * way its launcher does, lets it run for a few seconds (main looper, background tasks, the music
 * service), then draws the main screen into target/screen.png and prints what happened.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppRun {

    @Test
    public void start() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launcher);
        MainActivity activity = controller.setup().visible().get();
        // Robolectric does not give the window focus by itself, so this call runs the activity's
        // focus-dependent code that a device would trigger once the window is shown.
        activity.onWindowFocusChanged(true);
        // Three seconds of wall time, polling every 50 ms, for the server's replies and the music
        // service's work to arrive.
        settle(3000);
        // One second of app time, so the pager's scroll to the default page ends.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        View root = activity.getWindow().getDecorView();
        // The decor view has been laid out by now; a width or height of 0 would make createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The buildDir system property picks the output folder when the build sets it; otherwise
        // the file goes into a relative target folder.
        File screen = new File(System.getProperty("buildDir", "target"), "screen.png");
        screen.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(screen)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        SysApplication app = (SysApplication) activity.getApplication();
        // The account the app stored, used to look up the same user's hearts on the server so that
        // the server count and the header text can be compared by eye.
        String account = android.preference.PreferenceManager.getDefaultSharedPreferences(app).getString("userAccount", "");
        System.out.println("Started " + activity.getClass().getName() + " with its launcher intent; stand-in server " + server.url());
        System.out.println("  network check: networkConnected=" + app.networkConnected + ", ad stand-ins set up: " + (app.interstitialAd != null));
        System.out.println("  account " + account + ": " + server.heartsOf(account) + " hearts on the server, header shows "
                + ((TextView) activity.findViewById(R.id.hearts_counter)).getText());
        System.out.println("  playing: " + ((TextView) activity.findViewById(R.id.text_songtitle)).getText()
                + " (" + ((TextView) activity.findViewById(R.id.music_time)).getText() + " of "
                + ((TextView) activity.findViewById(R.id.music_time_total)).getText() + "); pager page "
                + SharingPagerManager.pager.getCurrentItem() + " of " + SharingPagerManager.pager.getAdapter().getCount());
        System.out.println("  screen " + root.getWidth() + "x" + root.getHeight() + " written to " + screen);
    }
}
