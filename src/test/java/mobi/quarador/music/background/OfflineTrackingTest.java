/*
 * Checks that a tracker hit made while offline is kept and later sent. The app starts online. The
 * test then removes the active network, turns the display off and stops the activity. The hit must
 * not reach the server; it must wait in the "velrivio-tracker" preferences under pendingUrls. Once
 * network and display are restored and the activity restarts, that stored query must reach the
 * server and pendingUrls must be empty again.
 */
package mobi.quarador.music.background;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Display;

import mobi.quarador.music.AppRun;
import mobi.quarador.music.standard.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDisplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A session that ends offline (the screen goes off) keeps its hit (ServerTracker), and the next
 * session start (back in the foreground, online) sends it.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineTrackingTest extends AppRun {

    @Test
    public void offlineHitIsKeptAndSentAtTheNextStart() throws Exception {
        Application app = (Application) RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        settle(1000);
        // Counts the hits from the start so later checks look only at new ones.
        int before = server.tracked.size();

        // Kept so the same network can be put back later.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        shadowOf(ShadowDisplay.getDefaultDisplay()).setState(Display.STATE_OFF);
        controller.pause().stop();
        settle(1000);
        assertEquals(before, server.tracked.size());
        String kept = app.getSharedPreferences("velrivio-tracker", 0).getString("pendingUrls", "");
        assertTrue(kept, kept.startsWith(server.url() + "/TrackData/Receiver?AppName=a032brycevine&"));

        shadowOf(cm).setActiveNetworkInfo(online);
        shadowOf(ShadowDisplay.getDefaultDisplay()).setState(Display.STATE_ON);
        controller.restart().resume();
        // The server records only the query, so the stored URL is cut after its first '?' before
        // the comparison.
        Waits.until(() -> server.tracked.subList(before, server.tracked.size()).contains(kept.substring(kept.indexOf('?') + 1)));
        assertTrue(server.tracked.toString(), server.tracked.subList(before, server.tracked.size())
                .contains(kept.substring(kept.indexOf('?') + 1)));
        assertEquals("", app.getSharedPreferences("velrivio-tracker", 0).getString("pendingUrls", ""));
    }
}
