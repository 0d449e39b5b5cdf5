/*
 * Drives playback on the launched app through the play panel and notification buttons, audio focus
 * changes and phone call states. It also covers stream songs fetched from the test server, a
 * stream whose file is gone, a song added from a search, and the repeat modes at the end of the
 * list across restarts. tap finds a song by name in the drawer's adapter and clicks its title;
 * addFromSearch runs a drawer search and picks one result. Assertions read the header title, the
 * play button icon and the seek bar, all static views of the app's layouts.
 */
package mobi.quarador.music.playback;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.FrameLayout;

import mobi.quarador.music.aggregate.AggregateManager;
import mobi.quarador.music.aggregate.listview.PlaylistAdapter;
import mobi.quarador.music.aggregate.playlist.PlaylistEntry;
import mobi.quarador.music.standard.PlaylistSearchResultActivity;
import mobi.quarador.music.standard.mainView.PlayPanelLayout;
import mobi.quarador.music.standard.mainView.SeekBarLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import quarador.android.a032brycevine.R;
import standin.MusicPaths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Playback from the play panel, the notification, audio focus and calls; stream songs; song ends. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest extends MusicRun {

    /** Taps a song's title in the playlist drawer. */
    static void tap(final String song) throws InterruptedException {
        // The row view comes straight from the adapter with no view to reuse, so a song can be
        // reached whatever the drawer shows on screen.
        PlaylistAdapter adapter = AggregateManager.getInstance().listAdapter;
        for (int group = 0; group < adapter.getGroupCount(); group++) {
            for (int child = 0; child < adapter.getChildrenCount(group); child++) {
                if (((PlaylistEntry) adapter.getChild(group, child)).song.equals(song)) {
                    adapter.getChildView(group, child, false, null, AggregateManager.getInstance().playlistView)
                            .findViewById(R.id.child_title).performClick();
                    // The header cuts long titles and adds "...", for example "Bryce Vine..." for
                    // "Bryce Vine - Drew Barrymore". Dropping the dots and testing startsWith
                    // matches both the full and the cut form.
                    settleUntil(() -> song.startsWith(title().replace("...", "")), 8000);
                    return;
                }
            }
        }
        // Reached only when no group of the adapter holds the song.
        throw new AssertionError("no song " + song);
    }

    /** Searches the server from the drawer and adds the result titled track to the playlist. */
    void addFromSearch(String keyword, String track) throws InterruptedException {
        // The search field's search action starts the result screen; the wait ends once its intent
        // is recorded.
        main.get().findViewById(R.id.img_playlist_sliding_btn).performClick();
        EditText field = (EditText) main.get().findViewById(R.id.drawer_search);
        field.setText(keyword);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settleUntil(() -> shadowOf(main.get()).peekNextStartedActivity() != null, 8000);
        // Robolectric does not run started activities, so the result screen is built from the
        // recorded intent.
        ActivityController<PlaylistSearchResultActivity> result = Robolectric.buildActivity(
                PlaylistSearchResultActivity.class, shadowOf(main.get()).getNextStartedActivity()).setup().visible();
        ExpandableListView list = (ExpandableListView) result.get().findViewById(R.id.content_search);
        // Only rows attached as list children are looked at; every row whose title equals track is
        // picked.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = (TextView) list.getChildAt(i).findViewById(R.id.child_title);
            if (title != null && track.equals(title.getText().toString())) {
                list.getChildAt(i).findViewById(R.id.playlist_search_child_layout).performClick();
            }
        }
        // Done hands the picks to the playlist, and the result screen is then torn down by hand.
        result.get().findViewById(R.id.tvDone).performClick();
        result.pause().stop().destroy();
        settle(300);
    }

    @Test
    public void playPanelAndNotificationButtonsDriveTheSong() throws Exception {
        launch();
        assertEquals("Track 1", title());
        // cover_pause shows while a song plays and cover_play while it is paused; a launch starts
        // Track 1 playing.
        assertEquals(R.drawable.cover_pause, playIcon());
        // Bundled songs are known to Robolectric's MediaPlayer as 3 s long, hence 0:03.
        assertEquals("0:03", SeekBarLayout.totalTimeView.getText().toString());
        play(1000);
        assertEquals("0:01", SeekBarLayout.elapsedTimeView.getText().toString());
        // Seek bar progress is in milliseconds: one second of play gives 1000.
        assertEquals(1000, SeekBarLayout.seekBar.getProgress());

        PlayPanelLayout.nextButton.performClick();
        settle(300);
        assertEquals("Track 2", title());
        PlayPanelLayout.previousButton.performClick();
        settle(300);
        assertEquals("Track 1", title());
        // prevButton toggles play and pause, so the icon turns to cover_play.
        PlayPanelLayout.prevButton.performClick();
        settle(300);
        assertEquals(R.drawable.cover_play, playIcon());
        // Paused, four seconds outlast the 3 s song, yet the title stays Track 1.
        play(4000);
        assertEquals("Track 1", title());

        // Pausing the activity leaves notification 1 in place; its content view is inflated so its
        // buttons can be clicked.
        main.pause();
        settle(300);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(1);
        View buttons = notification.contentView.apply(app, new FrameLayout(app));
        buttons.findViewById(R.id.notifyNormalPlay).performClick();
        settle(300);
        assertEquals(R.drawable.cover_pause, playIcon());
        buttons.findViewById(R.id.notifyNormalNext).performClick();
        settle(300);
        assertEquals("Track 2", title());
        buttons.findViewById(R.id.notifyNormalPrevious).performClick();
        settle(300);
        assertEquals("Track 1", title());

        // 3.5 s outlasts the 3 s Track 1, so it ends and Track 2 starts playing by itself.
        play(3500);
        assertEquals("Track 2", title());
        assertEquals(R.drawable.cover_pause, playIcon());
    }

    @Test
    public void focusLossAndPhoneCallPauseTheMusicAndTheirEndResumesIt() throws Exception {
        launch();
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // The listener from the app's last focus request is called directly to feign focus
        // changes.
        AudioManager.OnAudioFocusChangeListener focus = shadowOf(audio).getLastAudioFocusRequest().listener;
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        settle(300);
        assertEquals(R.drawable.cover_play, playIcon());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        settle(300);
        assertEquals(R.drawable.cover_pause, playIcon());

        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // Ringing and off-hook both keep the music paused; only idle resumes it, on the same
        // track.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        settle(300);
        assertEquals(R.drawable.cover_play, playIcon());
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        settle(300);
        assertEquals(R.drawable.cover_play, playIcon());
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        settle(300);
        assertEquals(R.drawable.cover_pause, playIcon());
        assertEquals("Track 1", title());
    }

    @Test
    public void streamAndSoundCloudSongsPlayThroughTheResolveCallAndAnUnreachableOneIsSkipped() throws Exception {
        launch();
        tap("Stream One");
        assertEquals("Stream One", title());
        assertEquals("0:01", SeekBarLayout.totalTimeView.getText().toString());
        assertEquals(R.drawable.cover_pause, playIcon());

        // With the second stream file removed, next must show the fetch-error toast and go on to
        // Track 1, still playing; the file is put back afterwards.
        byte[] gone = MusicPaths.files.remove("stream_02.wav");
        PlayPanelLayout.nextButton.performClick();
        settleUntil(() -> "Track 1".equals(title()), 8000);
        assertEquals(app.getString(R.string.streaming_fetch_error), ShadowToast.getTextOfLatestToast());
        assertEquals("Track 1", title());
        assertEquals(R.drawable.cover_pause, playIcon());
        MusicPaths.files.put("stream_02.wav", gone);

        addFromSearch("drew", "Bryce Vine - Drew Barrymore");
        // The search result streams as track_1001, so its URL is registered as 1 s long before it
        // is tapped.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.url() + "/stream/track_1001.wav?client_id=YOUR_SOUNDCLOUD_CLIENT_ID"),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        tap("Bryce Vine - Drew Barrymore");
        // The title is cut to its first ten characters plus "...": "Bryce Vine" is exactly ten.
        assertEquals("Bryce Vine...", title());
        assertEquals("0:01", SeekBarLayout.totalTimeView.getText().toString());
    }

    @Test
    public void atTheEndOfTheListRepeatModeZeroWrapsModeTwoStopsAlsoAfterARestartAndModeOneReplays() throws Exception {
        launch();
        // Stream Two is the last song of the list; in the default mode 0 its 1 s end wraps to
        // Track 1.
        tap("Stream Two");
        assertEquals("Stream Two", title());
        play(1500);
        assertEquals("Track 1", title());
        shutDown();

        // Mode 2 with shuffle on: at the end of Stream Two playback stops there and the play icon
        // shows.
        prefs().edit().putInt("repeatFunction", 2).putBoolean("isShuffle", true).commit();
        launch();
        tap("Stream Two");
        play(1500);
        assertEquals("Stream Two", title());
        assertEquals(R.drawable.cover_play, playIcon());
        shutDown();

        // A third start with no settings written checks that mode 2 and shuffle outlive a restart
        // and still stop at the end.
        launch();
        tap("Stream Two");
        play(1500);
        assertEquals("Stream Two", title());
        assertEquals(R.drawable.cover_play, playIcon());
        shutDown();
        assertEquals(2, prefs().getInt("repeatFunction", 0));
        assertTrue(prefs().getBoolean("isShuffle", false));

        // Mode 1 replays: after its end, Stream Two is still the title and still playing.
        prefs().edit().putInt("repeatFunction", 1).commit();
        launch();
        tap("Stream Two");
        play(1500);
        assertEquals("Stream Two", title());
        assertEquals(R.drawable.cover_pause, playIcon());
    }
}
