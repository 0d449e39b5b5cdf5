package mobi.quarador.music.playback;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.Context;
import android.widget.TextView;

import mobi.quarador.music.aggregate.playlist.PlaylistEntry;
import mobi.quarador.music.aggregate.playlist.PlaylistManager;
import mobi.quarador.music.standard.MainActivity;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.mainView.HeaderLayout;
import mobi.quarador.music.standard.mainView.PlayPanelLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import quarador.android.a032brycevine.R;
import standin.MusicPaths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Hearts for listening time (kept over a playlist save), synced when the service ends, each session paying its own; favourites kept per account on the server. */
@RunWith(RobolectricTestRunner.class)
public class HeartsTest extends MusicRun {

    static final String FAN = "fan@example.com";

    /** The device's Google account, which the app takes as the user's account. */
    static void signIn(Application app) {
        Context context = ((SysApplication) app).appSettings.settings.context;
        shadowOf(AccountManager.get(context)).addAccount(new Account(FAN, "com.google"));
    }

    @Test
    public void listeningTimeEarnsHeartsThatTheServerAddsAndTheHeaderShows() throws Exception {
        signIn(app);
        server.hearts.put(FAN, 12.95);
        launch();
        settleUntil(() -> "12".equals(HeaderLayout.subtitleView.getText().toString()), 5000);
        assertEquals("12", HeaderLayout.subtitleView.getText().toString());
        play(60000);
        // A pick in the drawer, closed again: the playlist is saved and reloaded.
        MainActivity.slidingDrawLayout.openDrawer();
        int pick = ((PlaylistEntry) PlaylistTest.adapter().getChild(0, 2)).current ? 3 : 2;
        PlaylistTest.row(0, pick).findViewById(R.id.child_select_layout).performClick();
        PlaylistTest.row(0, pick).findViewById(R.id.child_select_layout).performClick();
        assertTrue(PlaylistManager.getInstance().dirty);
        MainActivity.slidingDrawLayout.closeDrawer();
        settleUntil(() -> !PlaylistManager.getInstance().dirty, 5000);
        assertFalse(PlaylistManager.getInstance().dirty);
        shutDown();
        settleUntil(() -> "0".equals(prefs().getString("syncHearts", null)), 5000);
        double added = server.heartsOf(FAN) - 12.95;
        assertTrue("added " + added, added > 0.08 && added < 0.11);
        assertEquals("0", prefs().getString("syncHearts", null));
        launch();
        assertEquals("13", HeaderLayout.subtitleView.getText().toString());
        // A second session in the same process, paused at once, pays nothing for the first one.
        PlayPanelLayout.prevButton.performClick();
        double before = server.heartsOf(FAN);
        shutDown();
        settleUntil(() -> "0".equals(prefs().getString("syncHearts", null)), 5000);
        assertEquals(before, server.heartsOf(FAN), 0.005);
    }

    /** The favourite counter the drawer shows for one of the app's own songs. */
    static String counter(int child) {
        return ((TextView) PlaylistTest.row(0, child).findViewById(R.id.child_counter)).getText().toString();
    }

    @Test
    public void favouritesComeFromTheServerAtStartAndGoBackWhenTheServiceEnds() throws Exception {
        signIn(app);
        MusicPaths.favourites.put(FAN + "|" + app.getPackageName(), "[{\"Track 2\":\"5\"}]");
        MusicPaths.favourites.put("other@example.com|" + app.getPackageName(), "[{\"Track 3\":\"9\"}]");
        launch();
        settleUntil(() -> "5".equals(counter(1)), 5000);
        assertEquals("5", counter(1));
        assertEquals("0", counter(2));
        shutDown();
        settleUntil(() -> MusicPaths.favourites.containsKey(FAN + "|" + app.getPackageName())
                && MusicPaths.favouritesOf(FAN, app.getPackageName()).contains("Track 1"), 5000);
        String kept = MusicPaths.favouritesOf(FAN, app.getPackageName());
        assertTrue(kept, kept.contains("{\"Track 2\":\"5\"}"));
        assertTrue(kept, kept.contains("{\"Track 1\":\"0\"}"));
    }
}
