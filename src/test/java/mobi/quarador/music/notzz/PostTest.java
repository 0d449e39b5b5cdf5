/*
 * Opens one post from the feed as its artist and walks it through display, music preview, login
 * gating, likes and deletion. The checks cover the screen's text, SysApplication.isAppActive, the
 * page's private mediaPlayer field and the NotzzPaths post data. ShadowMediaPlayer is first given
 * media info for the music URL so the preview can play, and is later given an exception for the
 * same URL to test a failed load. The steps share one page and depend on their order: loginMode is
 * 0 for the comment check and set to 1 before likes and delete.
 */
package mobi.quarador.music.notzz;

import android.app.Dialog;
import android.media.MediaPlayer;
import android.widget.ListView;
import android.widget.TextView;

import mobi.quarador.music.standard.FanBoardLoginActivity;
import mobi.quarador.music.standard.MainActivity;
import mobi.quarador.music.standard.NotzzSinglePageActivity;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.mainView.actions.SharingPagerManager;
import mobi.quarador.music.standard.util.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import quarador.android.a032brycevine.R;

import standin.NotzzPaths;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** One post (NotzzSinglePageActivity): what it shows, the login its comments ask for, likes, the artist's delete. */
@RunWith(RobolectricTestRunner.class)
public class PostTest extends NotzzRun {

    /**
     * Casts the view to TextView, so the id must name one.
     */
    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void postShowsLikesAndIsDeletedByTheArtist() throws Exception {
        // older is made first, so once p is deleted it is the only post left and sits at index 0
        // of NotzzPaths.posts.
        NotzzPaths.Post older = post("older", 0);
        // Five comments and two likers give the "5" and "2" checked below.
        NotzzPaths.Post p = post("sunset", 5, "a@example.com", "b@example.com");
        p.music = server.url() + "/quarador-notzz/a032brycevine/music/sunset.mp3";
        // ShadowMediaPlayer needs media info registered for a data source before it can play it;
        // 30000 is its duration in ms.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(p.music), new ShadowMediaPlayer.MediaInfo(30000, 0));
        NotzzPaths.artists.add(ARTIST);
        // The preference and the server's artist list together mark the user as the post's artist,
        // which the delete step needs.
        prefs().edit().putBoolean("isArtist", true).commit();
        AppConfig.loginMode = 0;
        MainActivity main = startOnFeed(ARTIST);
        ListView list = SharingPagerManager.listView;
        // p was added after older, so it is expected at the top of the newest-first feed.
        list.getChildAt(0).findViewById(R.id.notzz_gallery_image).performClick();
        NotzzSinglePageActivity page = next(NotzzSinglePageActivity.class);

        assertTrue(text(page, R.id.caption).contains("sunset"));
        // The post's time is set three days back, which shows as "3d".
        assertEquals("3d", text(page, R.id.notzz_share_time));
        assertEquals("2", text(page, R.id.notzz_like_count));
        assertEquals("5", text(page, R.id.notzz_comment_count));
        // Comments show newest first: comment_1 holds comment 4 and comment_3 holds comment 2.
        assertTrue(text(page, R.id.notzz_comment_1).endsWith("comment 4 on sunset"));
        assertTrue(text(page, R.id.notzz_comment_3).endsWith("comment 2 on sunset"));

        // The music preview pauses the app's music while it plays.
        SysApplication app = (SysApplication) page.getApplication();
        assertTrue(app.isAppActive);
        page.findViewById(R.id.notzz_player_image).performClick();
        settle(500);
        assertTrue(((MediaPlayer) ReflectionHelpers.getField(page, "mediaPlayer")).isPlaying());
        assertFalse(app.isAppActive);
        page.findViewById(R.id.notzz_player_image).performClick();
        // Stopping releases the player and clears the field, rather than pausing it.
        assertNull(ReflectionHelpers.getField(page, "mediaPlayer"));
        assertTrue(app.isAppActive);
        // Music that fails to load plays nothing and gives the app's music back.
        settle(300);
        // From now on, loading this URL throws an IOException.
        ShadowMediaPlayer.addException(DataSource.toDataSource(p.music), new java.io.IOException("unreachable"));
        page.findViewById(R.id.notzz_player_image).performClick();
        // The failure arrives asynchronously, so this polls for up to 5 s until the app's music is
        // active again.
        for (int i = 0; i < 50 && !app.isAppActive; i++) {
            settle(100);
        }
        assertTrue(app.isAppActive);
        assertNull(ReflectionHelpers.getField(page, "mediaPlayer"));

        // Not logged in yet: the comments ask for the login first.
        page.findViewById(R.id.notzz_comment_layout).performClick();
        // With loginMode 0, tapping the comments starts the login screen instead of the comments.
        assertEquals(FanBoardLoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        AppConfig.loginMode = 1; // as the login leaves it

        // The like row likes; a double tap on the photo takes it back.
        page.findViewById(R.id.notzz_like_layout).performClick();
        settle(300);
        assertEquals("3", text(page, R.id.notzz_like_count));
        assertTrue(p.likes.contains(ARTIST));
        // Two clicks in a row count as a double tap; the longer settle lets the unlike be handled
        // before the count is read.
        page.findViewById(R.id.notzz_main_image_layout).performClick();
        page.findViewById(R.id.notzz_main_image_layout).performClick();
        settle(1300);
        // The like goes 3 back to 2 and the artist leaves p.likes.
        assertEquals("2", text(page, R.id.notzz_like_count));
        assertFalse(p.likes.contains(ARTIST));

        // The artist deletes it after confirming: gone from the server and the feed.
        page.findViewById(R.id.notzz_delete_layout).performClick();
        // The delete row opens a dialog first; only its yes button goes on to delete.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.detail_yes_button).performClick();
        settle(300);
        assertTrue(page.isFinishing());
        assertNull(NotzzPaths.post(p.id));
        // currentBean is the post that was opened, so it must be gone from the feed's list too.
        assertFalse(SharingPagerManager.socialMediaList.contains(SharingPagerManager.currentBean));
        assertSame(older.id, NotzzPaths.posts.get(0).id);
    }
}
