/*
 * Checks the playlist rules against the running app. Each test launches MainActivity as its
 * launcher would and lets it settle, and afterwards the activity and the music service are torn
 * down. The tests change the shared PlaylistManager entries directly (selected, index), then call
 * the playlist or cache methods. They assert on currentIndex, lastSong, the entries list and the
 * JSON sent.
 */
package mobi.quarador.music.aggregate;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import mobi.quarador.music.AppRun;
import mobi.quarador.music.aggregate.playlist.PlaylistEntry;
import mobi.quarador.music.aggregate.playlist.PlaylistManager;
import mobi.quarador.music.aggregate.search.MediaEntry;
import mobi.quarador.music.aggregate.search.MediaType;
import mobi.quarador.music.standard.MainActivity;
import mobi.quarador.music.standard.service.MusicService;
import mobi.quarador.music.standard.util.FavoriteSongCache;

import org.json.simple.JSONValue;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.MusicPaths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The rules the playlist rests on: the album database seeded once and served to the sibling apps,
 * moving through the composed playlist, songs added from a search, and the favourites cache to
 * and from the server's JSON.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaylistRulesTest extends AppRun {

    private ActivityController<MainActivity> main;

    @Before
    public void launch() throws Exception {
        // Cleared again here because theAlbumIsSeededOnceAndServedToSiblings calls launch a second
        // time within one test, after leave has destroyed the first MusicService.
        services.clear();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        main = Robolectric.buildActivity(MainActivity.class, launcher);
        main.setup().visible();
        main.get().onWindowFocusChanged(true);
        settle(1500);
    }

    @After
    public void leave() throws Exception {
        // The activity goes first, then the service it started. Removing the service's controller
        // from services means a later launch creates a new one instead of reusing a destroyed one.
        main.pause().stop().destroy();
        settle(300);
        if (services.get(MusicService.class) != null) {
            services.remove(MusicService.class).destroy();
        }
        settle(500);
    }

    private List<String> album() {
        // The app's own provider, with its package name as the authority, read the way sibling
        // apps read it.
        Uri uri = Uri.parse("content://" + main.get().getPackageName() + "/album_table");
        Cursor cursor = main.get().getContentResolver().query(uri, null, null, null, null);
        List<String> rows = new ArrayList<String>();
        while (cursor.moveToNext()) {
            // what a sibling reads: column 1 the album, column 3 the song
            rows.add(cursor.getString(1) + " - " + cursor.getString(3));
        }
        cursor.close();
        return rows;
    }

    private static PlaylistEntry song(String name) {
        // Returns the first entry with that song name, or null if there is none.
        for (PlaylistEntry entry : PlaylistManager.getInstance().entries) {
            if (entry.song.equals(name)) {
                return entry;
            }
        }
        return null;
    }

    @Test
    public void theAlbumIsSeededOnceAndServedToSiblings() throws Exception {
        // Six rows, one per bundled song. Reading again after a full restart must give the same
        // list, so a second launch must neither seed the table twice nor reorder it.
        List<String> first = album();
        assertEquals(6, first.size());
        assertTrue(first.contains("Bryce Vine - Track 1"));
        leave();
        launch();
        assertEquals(first, album());
    }

    @Test
    public void nextSkipsUnpickedSongsAndWrapsAround() throws InterruptedException {
        PlaylistManager playlist = PlaylistManager.getInstance();
        List<PlaylistEntry> entries = playlist.entries;
        int last = entries.size() - 1;
        for (PlaylistEntry entry : entries) {
            entry.selected = false;
        }
        // Picks entries 0, 2 and the last one; with six entries that is 0, 2 and 5, so next must
        // skip 1, 3 and 4.
        entries.get(0).selected = true;
        entries.get(2).selected = true;
        entries.get(last).selected = true;

        // Starting on entry 0, three calls to next go 0 → 2 → last → 0, and the last step wraps
        // around.
        playlist.selectSong(entries.get(0).song);
        playlist.playNext();
        assertEquals(2, playlist.currentIndex);
        playlist.playNext();
        assertEquals(last, playlist.currentIndex);
        playlist.playNext();
        assertEquals(0, playlist.currentIndex);
        // before the first picked song there is none: previous stays
        playlist.playPrevious();
        assertEquals(0, playlist.currentIndex);
        assertEquals(entries.get(0).song, playlist.lastSong);
        // only one song picked: next stays on it
        entries.get(2).selected = false;
        entries.get(last).selected = false;
        playlist.playNext();
        assertEquals(0, playlist.currentIndex);
        // none picked while on the last song: next returns and stays on it
        entries.get(0).selected = false;
        playlist.selectSong(entries.get(last).song);
        entries.get(last).selected = false;
        // Runs on a daemon thread with a five-second join, so a next that keeps looking for a
        // picked song fails the assertion instead of hanging the run.
        Thread next = new Thread(playlist::playNext);
        next.setDaemon(true);
        next.start();
        next.join(5000);
        assertFalse(next.isAlive());
        assertEquals(last, playlist.currentIndex);
    }

    @Test
    public void searchedSongsAreAddedOnceInTheirOrder() {
        PlaylistManager playlist = PlaylistManager.getInstance();
        int size = playlist.entries.size();
        MediaEntry app = new MediaEntry(MediaType.TYPE_EMU_APP, -999, true, "Type_EMUApp", "The Vine Sisters", "null");
        app.url = "https://play.google.com/store/apps/details?id=quarador.android.a033vinesisters";
        MediaEntry track = new MediaEntry(MediaType.TYPE_SOUNDCLOUD, -999, true, "Type_SoundCloud", "Night Drive", "null");
        track.url = "https://soundcloud.com/night-drive";
        track.mediaId = "1006";
        // The track is inserted twice, and the second call must add nothing. So the size grows by
        // two, with the app entry first and then the track, in the order given.
        playlist.insertMediaEntries(Arrays.asList(app, track));
        playlist.insertMediaEntries(Arrays.asList(track));

        assertEquals(size + 2, playlist.entries.size());
        PlaylistEntry addedApp = playlist.entries.get(size);
        PlaylistEntry addedTrack = playlist.entries.get(size + 1);
        // An app result is filed under DB_APPID_MYMUSIC with its store link as the song URI. A
        // streamed track keeps its title as song, its mediaId in album, and is picked for play.
        assertEquals(PlaylistManager.DB_APPID_MYMUSIC, addedApp.packageName);
        assertEquals("Type_EMUApp", addedApp.title);
        assertEquals(app.url, addedApp.songUri);
        assertEquals("Type_SoundCloud", addedTrack.title);
        assertEquals("Night Drive", addedTrack.song);
        assertEquals("1006", addedTrack.album);
        assertTrue(addedTrack.selected);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void favouritesGoToJsonAndComeBackFromTheServer() throws Exception {
        FavoriteSongCache cache = FavoriteSongCache.getInstance(main.get());
        // index holds the favourite count. After a refresh, Track 2 with 7 must come out as
        // {"Track 2":"7"}, with the count as a string.
        song("Track 2").index = 7;
        cache.refreshCache();
        List<Map<String, Object>> sent = (List<Map<String, Object>>) JSONValue.parse(cache.toJson());
        // one object per song of this app: the six bundled and the two streamed ones
        assertEquals(8, sent.size());
        assertTrue(sent.toString(), sent.contains(JSONValue.parse("{\"Track 2\":\"7\"}")));

        // the server knows the song by its id (the song's place in the album) with a new count
        String account = PreferenceManager.getDefaultSharedPreferences(main.get()).getString("userAccount", "");
        // genre holds the song's place in the album, which the server reply carries as
        // app_song_id.
        String id = song("Track 2").genre;
        // The server's reply for this account and app is stored under "account|package". The sync
        // must apply 9 to Track 2 only, leave Track 1 at 0, and keep the id in the next JSON.
        MusicPaths.favourites.put(account + "|" + main.get().getPackageName(), "[{\"app_song_id\":" + id + ",\"Track 2\":\"9\"}]");
        cache.syncFavorites(account);
        // The wait gives the sync time to reach the server and write the counts back before index
        // is read.
        settle(1500);
        assertEquals(9, song("Track 2").index);
        assertEquals(0, song("Track 1").index);
        sent = (List<Map<String, Object>>) JSONValue.parse(cache.toJson());
        assertTrue(sent.toString(), sent.contains(JSONValue.parse("{\"app_song_id\":" + id + ",\"Track 2\":\"9\"}")));
    }
}
