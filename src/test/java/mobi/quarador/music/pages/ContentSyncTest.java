/*
 * Checks the sync of server content once the main screen first gains window focus. Each test fills
 * the content server with songs and videos, launches the app and inspects three things: the
 * playlist entries, the local social items and the content version stored in preferences. Newer
 * content downloads the songs and stores the version. A matching stored version, a failed download
 * or a song missing a key leaves the playlist empty. In the last two cases the version stays
 * unstored for the next try.
 */
package mobi.quarador.music.pages;

import java.io.File;
import java.nio.file.Files;

import mobi.quarador.music.aggregate.AggregateManager;
import mobi.quarador.music.aggregate.ServerContentManager;
import mobi.quarador.music.aggregate.listview.PlaylistAdapter;
import mobi.quarador.music.aggregate.playlist.PlaylistEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.PagesPaths;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Server content sync: /service/resource after the first window focus, downloads, the playlist. */
@RunWith(RobolectricTestRunner.class)
public class ContentSyncTest extends PagesRun {

    /** The entry of that song as the playlist view shows it, or null. */
    static PlaylistEntry shown(String song) {
        // Walks every group and child of the expandable playlist and returns the first entry whose
        // song equals the name; it returns null when no entry matches, including when the list is
        // empty.
        PlaylistAdapter list = AggregateManager.getInstance().listAdapter;
        for (int g = 0; g < list.getGroupCount(); g++) {
            for (int c = 0; c < list.getChildrenCount(g); c++) {
                PlaylistEntry entry = (PlaylistEntry) list.getChild(g, c);
                if (song.equals(entry.song)) {
                    return entry;
                }
            }
        }
        return null;
    }

    static int storedVersion() {
        // -1 means no version was ever stored.
        return prefs().getInt(ServerContentManager.contentVersionKey, -1);
    }

    @Test
    public void newerContent_downloadsSongsIntoThePlaylistAndStoresTheVersion() throws Exception {
        PagesPaths.addSong(701, "Server Song", true);
        PagesPaths.addVideo("vid701", "Live at the Hall", "Recorded live");
        launch();
        // The last content request sent the app's package name.
        assertEquals(activity.getPackageName(), PagesPaths.contentForms.get(PagesPaths.contentForms.size() - 1).get("packagename"));

        PlaylistEntry entry = shown("Server Song");
        // The file at the entry's coverUrl holds exactly the bytes the server served as
        // song_701.wav, and the extra file holds the lyrics as UTF-8.
        assertArrayEquals(PagesPaths.files.get("song_701.wav"), Files.readAllBytes(new File(entry.coverUrl).toPath()));
        assertEquals("Lyrics of Server Song", new String(Files.readAllBytes(new File(entry.extra).toPath()), "UTF-8"));
        assertEquals("vid701", ServerContentManager.getInstance().getLocalSocialItems().get(0).keyId);
        assertEquals(PagesPaths.contentVersion, storedVersion());
    }

    @Test
    public void contentNotNewer_rebuildsNothing() throws Exception {
        PagesPaths.addSong(702, "Known Song", true);
        PagesPaths.addVideo("vid702", "Old video", "Seen before");
        // Storing the server's own version makes the content not newer.
        prefs().edit().putInt(ServerContentManager.contentVersionKey, PagesPaths.contentVersion).commit();
        int asked = PagesPaths.contentForms.size();
        launch();
        // The content is still requested once, but no song is downloaded, no entry added and no
        // video kept.
        assertEquals(asked + 1, PagesPaths.contentForms.size());
        assertFalse(PagesPaths.downloads.contains("song_702.wav"));
        assertNull(shown("Known Song"));
        assertTrue(ServerContentManager.getInstance().getLocalSocialItems().isEmpty());
    }

    @Test
    public void failedSongDownload_addsNothingAndLeavesTheVersionForNextTime() throws Exception {
        PagesPaths.addSong(703, "Missing Song", false);
        launch();
        // The download is attempted, but its failure adds no entry, leaves no song_703.wav_703
        // file and stores no version.
        assertTrue(PagesPaths.downloads.contains("song_703.wav"));
        assertNull(shown("Missing Song"));
        assertFalse(new File(activity.getFilesDir(), "song_703.wav_703").exists());
        assertEquals(-1, storedVersion());
    }

    @Test
    public void songWithAMissingKey_syncsNothingAndLeavesTheVersionForNextTime() throws Exception {
        PagesPaths.addSong(704, "Whole Song", true);
        PagesPaths.addSong(705, "Broken Song", true);
        // Removing song_name from the second song stops the whole sync, so even the complete first
        // song is not shown.
        PagesPaths.songs.get(1).remove("song_name");
        launch();
        assertNull(shown("Whole Song"));
        assertEquals(-1, storedVersion());
    }
}
