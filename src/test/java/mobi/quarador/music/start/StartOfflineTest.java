/*
 * Robolectric tests that launch MainActivity from its launcher intent while the app's server is
 * stopped or while the device reports no active network. They check that the start still reaches
 * its first screen and a song title. With the server down they also check that the network is not
 * marked connected or checked, that no interstitial or auto refresher is made, and that the hearts
 * counter reads 0. Each test delivers window focus itself, waits with settle(3500) for the
 * start-up work, and closes the activity at the end.
 */
package mobi.quarador.music.start;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import mobi.quarador.music.AppRun;
import mobi.quarador.music.standard.MainActivity;
import mobi.quarador.music.standard.application.SysApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import quarador.android.a032brycevine.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start while the app's server does not answer, or the device has no network (a JVM of its own). */
@RunWith(RobolectricTestRunner.class)
public class StartOfflineTest extends AppRun {

    @Test
    public void withTheServerDownTheAppStartsOfflineAndStillPlays() throws Exception {
        // The server is stopped before the launch so the start-up network check cannot reach it.
        server.stop();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launcher).setup().visible();
        MainActivity activity = controller.get();
        activity.onWindowFocusChanged(true);
        settle(3500);

        SysApplication app = (SysApplication) activity.getApplication();
        assertFalse(app.networkConnected);
        // The check never completes, so the "checked" flag stays false as well as "connected".
        assertFalse(app.networkChecked);
        // No ad stand-ins without the server.
        assertNull(app.interstitialAd);
        assertNull(activity.autoRefresher);
        assertTrue(activity.findViewById(R.id.header_layout).isShown() && activity.findViewById(R.id.pager).isShown());
        // With no reply from the server, the counter shows 0 hearts.
        assertEquals("0", ((TextView) activity.findViewById(R.id.hearts_counter)).getText().toString());
        assertFalse(((TextView) activity.findViewById(R.id.text_songtitle)).getText().toString().isEmpty());
        controller.close();
    }

    @Test
    public void withNoNetworkTheAppStartsOnItsOwnSongs() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device report no connection at all.
        shadowOf(cm).setActiveNetworkInfo(null);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launcher).setup().visible();
        controller.get().onWindowFocusChanged(true);
        settle(3500);
        assertFalse(((SysApplication) controller.get().getApplication()).networkConnected);
        // A song title is still shown, picked without any server.
        assertFalse(((TextView) controller.get().findViewById(R.id.text_songtitle)).getText().toString().isEmpty());
        controller.close();
    }
}
