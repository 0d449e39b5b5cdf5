/*
 * Composes the drawer's playlist from the app's own songs, the device's media store and a sibling
 * package's album provider. It then checks the groups, selection, favourites, taps, saving across
 * restarts, and hand-over to the sibling app. installSibling makes the sibling package, its
 * launcher activity and a provider over the sibling's own album database; deviceMusic fills the
 * media store. The static helpers read the AggregateManager and PlaylistManager singletons, which
 * HeartsTest and PlaybackTest use too.
 */
package mobi.quarador.music.playback;

import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import mobi.quarador.music.DeviceMedia;
import mobi.quarador.music.aggregate.AggregateManager;
import mobi.quarador.music.aggregate.listview.PlaylistAdapter;
import mobi.quarador.music.aggregate.playlist.PlaylistEntry;
import mobi.quarador.music.aggregate.playlist.PlaylistManager;
import mobi.quarador.music.aggregate.provider.AlbumProvider;
import mobi.quarador.music.aggregate.provider.PlaylistDbHelper;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.mainView.PlayPanelLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import quarador.android.a032brycevine.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The playlist drawer: composition with a sibling app's songs, select, favourite, tap, save; hand-over. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistTest extends MusicRun {

    /**
     * Package name of the sibling app, also used as its provider's authority.
     */
    static final String SIBLING = "quarador.android.a033otherband";

    /**
     * Installs a sibling app: a package with a launcher activity and its album provider, which
     * serves the songs its own start stored in its own album database.
     */
    void installSibling() {
        // The sibling must be an installed package with a launcher activity for the hand-over
        // tests to see it started.
        PackageInfo info = new PackageInfo();
        info.packageName = SIBLING;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = SIBLING;
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName launcher = new ComponentName(SIBLING, SIBLING + ".MainActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, filter);

        // The wrapper gives the sibling its own package name and a database directory beside the
        // app's data directory, so its album database is a file apart from the app's own.
        final File data = new File(app.getDataDir(), "../" + SIBLING);
        Context sibling = new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return SIBLING;
            }

            @Override
            public File getDatabasePath(String name) {
                return new File(data, name);
            }
        };
        // The directory must exist before the database is opened inside it.
        data.mkdirs();
        PlaylistDbHelper album = new PlaylistDbHelper(sibling);
        album.open();
        // Both songs carry the band name "Other Band", which the tests expect as the sibling
        // group's title and as each entry's title.
        album.insertSong("Other Band", "Other Song 1", "", 0, 0);
        album.insertSong("Other Band", "Other Song 2", "", 0, 0);
        album.database.close();
        AlbumProvider provider = new AlbumProvider();
        ProviderInfo providerInfo = new ProviderInfo();
        providerInfo.authority = SIBLING;
        // attachInfo binds the provider to the sibling context and authority; registering it
        // routes queries for that authority to it.
        provider.attachInfo(sibling, providerInfo);
        ShadowContentResolver.registerProviderInternal(SIBLING, provider);
    }

    /**
     * Registered with MediaPlayer at 200 s in deviceMusic, so this song can be played.
     */
    static final String DEVICE_SONG = "/sdcard/Music/device_song.mp3";

    /** A song in the device's media store, as the playlist reads it. */
    static void deviceSong(int id, String artist, String title, String data, String duration) {
        Map<String, Object> song = new HashMap<String, Object>();
        song.put("_id", id);
        song.put("artist", artist);
        song.put("title", title);
        song.put("_data", data);
        song.put("_display_name", new File(data).getName());
        song.put("duration", duration);
        DeviceMedia.songs.add(song);
    }

    /**
     * The device's media store (the platform's provider) with the music on the device: a song of
     * another singer, one of the artist's own, and a jingle too short to count as a song.
     */
    void deviceMusic() {
        // Cleared first, since the static song list lives on between tests.
        DeviceMedia.songs.clear();
        deviceSong(1, "Some Singer", "Device Song", DEVICE_SONG, "200000");
        deviceSong(2, "Bryce Vine", "Bryce Live", "/sdcard/Music/live.mp3", "180000");
        // 30 s long: the drawer counts below show it left out, while the 200 s and 180 s songs are
        // kept.
        deviceSong(3, "Some Singer", "Jingle", "/sdcard/Music/jingle.mp3", "30000");
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new DeviceMedia());
        // Only the first device song is made playable, as it is the one tapped in the drawer test.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.fromFile(new File(DEVICE_SONG))),
                new ShadowMediaPlayer.MediaInfo(200000, 0));
    }

    static PlaylistAdapter adapter() {
        return AggregateManager.getInstance().listAdapter;
    }

    static View row(int group, int child) {
        // Each call builds a fresh row from the adapter, so a click acts on the entry and a later
        // call shows the changed state.
        return adapter().getChildView(group, child, false, null, AggregateManager.getInstance().playlistView);
    }

    /**
     * Exact match on the song name over all entries; null when none matches, which the removal
     * test relies on.
     */
    static PlaylistEntry song(String name) {
        for (PlaylistEntry entry : PlaylistManager.getInstance().entries) {
            if (entry.song.equals(name)) {
                return entry;
            }
        }
        return null;
    }

    @Test
    public void drawerShowsTheComposedPlaylistTakesPicksPlaysATapAndKeepsThemForTheNextStart() throws Exception {
        installSibling();
        deviceMusic();
        launch();
        // Three groups are expected. The app's group holds 9, with the artist's device song Bryce
        // Live at index 6. My Music holds the other device song, and the sibling's band holds its
        // two songs; the jingle is in none.
        assertEquals(3, adapter().getGroupCount());
        assertEquals(9, adapter().getChildrenCount(0));
        assertEquals("Bryce Live", ((PlaylistEntry) adapter().getChild(0, 6)).song);
        assertEquals("My Music", adapter().getGroup(1));
        assertEquals(1, adapter().getChildrenCount(1));
        assertEquals("Other Band", adapter().getGroup(2));
        assertEquals(2, adapter().getChildrenCount(2));

        // Unselects Track 3 (child 2) and favourites Track 2 (child 1).
        row(0, 2).findViewById(R.id.child_select_layout).performClick();
        row(0, 1).findViewById(R.id.child_heart_score).performClick();
        assertEquals(R.drawable.cover_playlist_fav_add,
                shadowOf(row(0, 1).findViewById(R.id.child_like).getBackground()).getCreatedFromResId());
        // Child 4 plays Track 5; previous then goes to Track 4 and next to Track 2, skipping the
        // unselected Track 3.
        row(0, 4).findViewById(R.id.child_title).performClick();
        settle(500);
        assertEquals("Track 5", title());
        PlayPanelLayout.previousButton.performClick();
        settle(300);
        assertEquals("Track 4", title());
        PlayPanelLayout.previousButton.performClick();
        settle(300);
        assertEquals("Track 2", title());
        // The My Music song plays; its title is cut to ten characters plus "...".
        row(1, 0).findViewById(R.id.child_title).performClick();
        settle(500);
        assertEquals("Device Son...", title());

        // Leaving the activity saves the playlist; dirty turning false marks the save as done
        // before shutdown.
        main.userLeaving();
        settleUntil(() -> !PlaylistManager.getInstance().dirty, 5000);
        assertFalse(PlaylistManager.getInstance().dirty);
        shutDown();
        launch();
        // After a restart the picks are read back, and the sibling and device songs keep their
        // package and group title.
        assertFalse(song("Track 3").selected);
        assertTrue(song("Track 2").favorite);
        assertEquals(SIBLING, song("Other Song 2").packageName);
        assertEquals("My Music", song("Device Song").title);
    }

    @Test
    public void siblingSongsComeFromItsProviderAndLeaveWithTheApp() throws Exception {
        installSibling();
        launch();
        PlaylistEntry other = song("Other Song 1");
        assertEquals(SIBLING, other.packageName);
        assertEquals("Other Band", other.title);
        assertNotNull(song("Other Song 2"));

        // Deleting the package and sending ACTION_PACKAGE_REMOVED drops both sibling songs,
        // leaving the app's own 8 entries.
        shadowOf(app.getPackageManager()).deletePackage(SIBLING);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + SIBLING)));
        settle(500);
        assertEquals(null, song("Other Song 1"));
        assertEquals(8, PlaylistManager.getInstance().entries.size());
    }

    @Test
    public void nextIntoASiblingSongHandsOverAndTheFlagIsTakenOnTheNextStart() throws Exception {
        installSibling();
        launch();
        // Stream Two is followed by a sibling song, so next starts the sibling app rather than
        // playing here.
        PlaybackTest.tap("Stream Two");
        assertEquals("Stream Two", title());
        PlayPanelLayout.nextButton.performClick();
        settle(500);

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SIBLING, started.getComponent().getPackageName());
        // The hand-over leaves this flag file and a progress dialog with the change-app message;
        // the next launch must delete the flag.
        File flag = new File(Environment.getExternalStorageDirectory(), ".velrivio/HandOverFlag");
        assertTrue(flag.exists());
        assertEquals(app.getString(R.string.change_app_msg), shadowOf(((SysApplication) app).progressDialog).getMessage());

        shutDown();
        launch();
        assertFalse(flag.exists());
    }

    @Test
    public void aSiblingSongTappedInTheDrawerStartsThatAppWithTheSong() throws Exception {
        installSibling();
        launch();
        // Without device music, group 1 is the sibling's; child 1 is Other Song 2, which is passed
        // on as the AssignedSongName extra.
        row(1, 1).findViewById(R.id.child_title).performClick();
        settle(500);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SIBLING, started.getComponent().getPackageName());
        assertEquals("Other Song 2", started.getStringExtra("AssignedSongName"));
    }

    @Test
    public void aFavouriteToggledTwiceIsNoFavouriteAfterTheSaveAndOneSetAfterASaveIsKept() throws Exception {
        launch();
        // Two taps cancel out: the icon is back to cover_playlist_fav, yet the playlist is still
        // marked dirty.
        row(0, 1).findViewById(R.id.child_heart_score).performClick();
        row(0, 1).findViewById(R.id.child_heart_score).performClick();
        assertEquals(R.drawable.cover_playlist_fav,
                shadowOf(row(0, 1).findViewById(R.id.child_like).getBackground()).getCreatedFromResId());
        assertTrue(PlaylistManager.getInstance().dirty);
        main.userLeaving();
        settleUntil(() -> !PlaylistManager.getInstance().dirty, 5000);
        assertFalse(PlaylistManager.getInstance().dirty);
        assertFalse(song("Track 2").favorite);
        // Set after the first save, this favourite must outlive the second save and a restart.
        row(0, 1).findViewById(R.id.child_heart_score).performClick();
        main.userLeaving();
        settleUntil(() -> !PlaylistManager.getInstance().dirty, 5000);
        shutDown();
        launch();
        assertTrue(song("Track 2").favorite);
    }
}
