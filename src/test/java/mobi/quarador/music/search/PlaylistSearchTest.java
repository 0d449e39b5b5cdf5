package mobi.quarador.music.search;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import mobi.quarador.music.AppRun;
import mobi.quarador.music.aggregate.playlist.PlaylistEntry;
import mobi.quarador.music.aggregate.playlist.PlaylistManager;
import mobi.quarador.music.aggregate.search.MediaEntry;
import mobi.quarador.music.standard.MainActivity;
import mobi.quarador.music.standard.PlaylistSearchResultActivity;
import mobi.quarador.music.standard.mainView.SlidingDrawLayout;
import mobi.quarador.music.standard.service.MusicService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import quarador.android.a032brycevine.R;
import standin.SearchPaths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The playlist search from the main screen's drawer: the keyword goes to the server's search,
 * the server's apps and SoundCloud songs and the playlist's own matching songs are listed, and
 * the picks go back to the playlist.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaylistSearchTest extends AppRun {

    /**
     * Built in launch() and taken down in leave(), so every test starts from a freshly launched
     * main screen.
     */
    private ActivityController<MainActivity> main;
    /**
     * Set by each resultScreen() call and read by screenClosed(), so screenClosed() always acts on
     * the latest result screen.
     */
    private ActivityController<PlaylistSearchResultActivity> result;

    @Before
    public void launch() throws Exception {
        // The server answers normally unless a test sets down to true. Clearing forms means
        // forms.get(0) is the first request of the current test.
        SearchPaths.down = false;
        SearchPaths.forms.clear();
        // Empties the record of started services, so leave() can only find a MusicService started
        // during this test.
        services.clear();
        // the app's icon as a device loads it (Robolectric answers a default adaptive icon)
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setApplicationIcon(app.getPackageName(), app.getDrawable(R.drawable.gcm_icon));
        // The same intent a launcher sends, so MainActivity takes its normal start-up path.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        main = Robolectric.buildActivity(MainActivity.class, launcher);
        // setup() takes the activity through create, start and resume, and visible() attaches its
        // window so views can be clicked and laid out.
        main.setup().visible();
        // Gives the activity window focus, as it would have on a device.
        main.get().onWindowFocusChanged(true);
        // Lets start-up work finish before any test touches the drawer.
        settle(1500);
    }

    /** The user leaves the app for good: the activity ends, and the music service it stops ends too. */
    @After
    public void leave() throws Exception {
        // The main screen is destroyed first; the service is handled afterwards, and only if it is
        // still registered.
        main.pause().stop().destroy();
        settle(300);
        // The service may never have been started, so the entry can be missing.
        if (services.get(MusicService.class) != null) {
            // remove() both destroys the service and drops it from the map, so a later lookup
            // cannot return it.
            services.remove(MusicService.class).destroy();
        }
        settle(500);
    }

    /** Opens the drawer with the header's playlist button, types the keyword and presses search. */
    private void search(String keyword) {
        // This field is both the keyword input and the place the emptiness check is made on a
        // fresh open.
        EditText field = (EditText) main.get().findViewById(R.id.drawer_search);
        // The drawer is opened only when it is closed, so a second search in the same test reuses
        // the drawer and field that are already open.
        if (!MainActivity.slidingDrawLayout.opened) {
            main.get().findViewById(R.id.img_playlist_sliding_btn).performClick();
            assertTrue(MainActivity.slidingDrawLayout.opened);
            // A freshly opened drawer must start with an empty search field.
            assertEquals("", field.getText().toString());
        }
        // Sending IME_ACTION_SEARCH to the field is what the keyboard's search key does, and it is
        // the only thing that starts the search.
        field.setText(keyword);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private PlaylistSearchResultActivity resultScreen() {
        // getNextStartedActivity() removes the intent from the queue, so each started screen is
        // read exactly once. It returns null when nothing was started, which the other tests rely
        // on.
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        assertNotNull("no result screen", next);
        assertEquals(PlaylistSearchResultActivity.class.getName(), next.getComponent().getClassName());
        // Built from the main screen's own intent, so the result screen gets the search data that
        // was passed to it.
        result = Robolectric.buildActivity(PlaylistSearchResultActivity.class, next).setup().visible();
        return result.get();
    }

    /** The result screen finished itself: Android takes it down. */
    private void screenClosed() {
        // The screen must have called finish() itself, by Done or back. The lifecycle calls after
        // this only do what the system would then do.
        assertTrue(result.get().isFinishing());
        result.pause().stop().destroy();
    }

    /** The row of the result list whose title shows text. */
    private static View row(PlaylistSearchResultActivity screen, String text) {
        // getChildCount() covers only the rows laid out on screen, so a row hidden behind "show
        // more" is not found.
        ExpandableListView list = (ExpandableListView) screen.findViewById(R.id.content_search);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = (TextView) list.getChildAt(i).findViewById(R.id.child_title);
            if (title != null && text.equals(title.getText().toString())) {
                // Returns the row's clickable layout rather than its title, because a click on the
                // layout is what checks a song or opens an app.
                return list.getChildAt(i).findViewById(R.id.playlist_search_child_layout);
            }
        }
        // Throwing here makes a bare row(...) call an assertion that the row is shown.
        throw new AssertionError("no row " + text);
    }

    private static PlaylistEntry song(String name) {
        // Searches the live playlist singleton and returns the first entry whose song name
        // matches. It returns null when there is no match, and callers assert on that.
        for (PlaylistEntry entry : PlaylistManager.getInstance().entries) {
            if (entry.song.equals(name)) {
                return entry;
            }
        }
        return null;
    }

    @Test
    public void searchListsServerResultsAndPlaylistMatches() throws Exception {
        // The progress dialog must be up right after the search action, before the reply arrives.
        search("Vine");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        settle(1500);

        Map<String, String> form = SearchPaths.forms.get(0);
        // The form sends the keyword in lower case: "Vine" was typed and "vine" was sent.
        assertEquals("vine", form.get("keyword"));
        assertEquals(main.get().getPackageName(), form.get("packagename"));
        // The account is whatever is stored under userAccount, or "" when nothing is stored.
        assertEquals(PreferenceManager.getDefaultSharedPreferences(main.get()).getString("userAccount", ""), form.get("account"));
        // The progress dialog is gone once the reply has been handled.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        PlaylistSearchResultActivity screen = resultScreen();
        ExpandableListAdapter adapter = ((ExpandableListView) screen.findViewById(R.id.content_search)).getExpandableListAdapter();
        // the app's own album is in the playlist already: 2 other apps and 5 SoundCloud songs,
        // shown as 5 and a "show more" row
        assertEquals(6, adapter.getChildrenCount(0));
        // Child 0 of the list is group 0's header and children 1 to 6 are its rows. Five results
        // plus the "show more" row make 6 rows, so child 6 is the "show more" row.
        TextView more = (TextView) ((ViewGroup) screen.findViewById(R.id.content_search)).getChildAt(6).findViewById(R.id.child_title);
        assertEquals(main.get().getString(R.string.show_more_results), more.getText());
        more.performClick();
        // After the click, all 7 results (2 apps and 5 songs) are listed and the "show more" row
        // is gone: 6 rows become 7.
        assertEquals(7, adapter.getChildrenCount(0));
        // This song was one of the results hidden behind "show more", so finding its row proves
        // the extra results were laid out.
        row(screen, "The Vine Sisters - Summer Rain");
        // an app opens its Play page instead of being checked
        row(screen, "Grapevine Band").performClick();
        Intent play = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        // The Play page link is built from the app's package id.
        assertEquals("https://play.google.com/store/apps/details?id=quarador.android.a034grapevine", play.getDataString());
        // the six bundled songs match on "Bryce Vine - Track n"; the SoundCloud songs of the
        // playlist match on their song name only
        assertEquals(6, adapter.getChildrenCount(1));
        // Done with nothing checked simply closes the screen.
        screen.findViewById(R.id.tvDone).performClick();
        screenClosed();
    }

    @Test
    public void doneAddsTheCheckedSongsAndKeepsThePlaylistPicks() throws Exception {
        // Playlist entry 0 starts out picked; the test un-picks it on the result screen.
        PlaylistEntry first = PlaylistManager.getInstance().entries.get(0);
        assertTrue(first.selected);
        search("track");
        settle(1500);
        PlaylistSearchResultActivity screen = resultScreen();
        // group 1 holds the playlist's songs; the first one (playlist index 0) is unchecked
        ExpandableListView list = (ExpandableListView) screen.findViewById(R.id.content_search);
        // Every "track" match is already in the playlist, so the server group is empty.
        assertEquals(0, list.getExpandableListAdapter().getChildrenCount(0));
        MediaEntry firstMatch = (MediaEntry) list.getExpandableListAdapter().getChild(1, 0);
        // playlistIndex is how a listed match maps back to its playlist entry.
        assertEquals(0, firstMatch.playlistIndex);
        // Clicking the row toggles the entry's check off.
        row(screen, first.song).performClick();
        // The back key closes the screen without Done and still writes the playlist picks back, as
        // the assertion after screenClosed() checks. A null event is passed because only the key
        // code is given.
        screen.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
        screenClosed();
        assertFalse(first.selected);

        // a SoundCloud song checked on a second search is added to the playlist and the drawer
        search("drew");
        settle(1500);
        screen = resultScreen();
        row(screen, "Bryce Vine - Drew Barrymore").performClick();
        screen.findViewById(R.id.tvDone).performClick();
        screenClosed();
        // The toast appears only when Done added at least one checked server song.
        assertEquals(main.get().getString(R.string.added_to_playlist), ShadowToast.getTextOfLatestToast());
        PlaylistEntry added = song("Bryce Vine - Drew Barrymore");
        assertNotNull(added);
        // The new entry keeps the SoundCloud address of the result that was checked.
        assertEquals("https://soundcloud.com/bryce-vine-drew-barrymore", added.songUri);
        assertEquals("1001", added.album);
        // Scans every child of every group in the drawer's list and compares with ==, so the check
        // proves the drawer shows this exact entry object, not an equal copy.
        ExpandableListAdapter drawer = SlidingDrawLayout.playlistView.getExpandableListAdapter();
        boolean shown = false;
        for (int g = 0; g < drawer.getGroupCount(); g++) {
            for (int c = 0; c < drawer.getChildrenCount(g); c++) {
                shown |= drawer.getChild(g, c) == added;
            }
        }
        assertTrue(shown);
        // in the playlist now: the server's result is left out, the playlist's song is listed
        search("drew");
        settle(1500);
        screen = resultScreen();
        list = (ExpandableListView) screen.findViewById(R.id.content_search);
        // The server returned the same song again, but it is left out of group 0 because the
        // playlist now holds it.
        assertEquals(0, list.getExpandableListAdapter().getChildrenCount(0));
        assertEquals(1, list.getExpandableListAdapter().getChildrenCount(1));
        MediaEntry match = (MediaEntry) list.getExpandableListAdapter().getChild(1, 0);
        // The match's index points at the entry added earlier, compared by identity.
        assertTrue(PlaylistManager.getInstance().entries.get(match.playlistIndex) == added);
    }

    @Test
    public void noMatchShowsTheNoResultsDialog() throws Exception {
        search("polka");
        settle(1500);
        // The "no results" message comes as an alert dialog, not as a result screen.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(main.get().getString(R.string.search_message), shadowOf(dialog).getMessage().toString());
        // The neutral button is the dialog's only action and it closes the dialog.
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        settle(100);
        assertFalse(dialog.isShowing());
        // No result screen is started when nothing matched.
        assertNull(shadowOf(main.get()).getNextStartedActivity());
    }

    @Test
    public void cancellingStopsTheSearchAndTheNextSearchWorks() throws Exception {
        search("vine");
        // Cancels the progress dialog at once, before the reply can arrive.
        Dialog progress = ShadowDialog.getLatestDialog();
        progress.cancel();
        settle(1500);
        assertFalse(progress.isShowing());
        // neither the result screen nor the "no results" dialog
        assertNull(shadowOf(main.get()).getNextStartedActivity());
        // The latest alert dialog is still the progress dialog, so no "no results" dialog was
        // shown after the cancel.
        assertTrue(progress == ShadowAlertDialog.getLatestAlertDialog());

        // cancelled when the reply has come in but is not handled yet
        int asked = SearchPaths.forms.size();
        search("vine");
        // Waits up to 100 × 50 ms, that is 5 s, for the request to be recorded. Thread.sleep()
        // does not run the main looper, so the reply is not handled yet.
        for (int i = 0; i < 100 && SearchPaths.forms.size() == asked; i++) {
            Thread.sleep(50);
        }
        // Extra time for the reply to come back while the main thread is still not run.
        Thread.sleep(500);
        progress = ShadowDialog.getLatestDialog();
        progress.cancel();
        settle(1500);
        assertNull(shadowOf(main.get()).getNextStartedActivity());
        assertTrue(progress == ShadowAlertDialog.getLatestAlertDialog());

        // After two cancelled searches, a third search must still open its result screen.
        search("summer");
        settle(1500);
        PlaylistSearchResultActivity screen = resultScreen();
        row(screen, "The Vine Sisters - Summer Rain");
    }

    /**
     * Sends a straight vertical drag at x = 100: a down event, four moves at each fifth of the
     * distance, and an up event 50 ms later. For 400 → 100 the moves fall at 340, 280, 220 and
     * 160, and the up at 100.
     */
    private static void swipe(View view, float fromY, float toY) {
        long t = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i < 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 5, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, toY, 0));
        // Runs the main looper for one second so any work the drag posted, such as hiding or
        // showing the field, finishes before the asserts.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void swipingThePlaylistHidesAndShowsTheSearchField() throws Exception {
        main.get().findViewById(R.id.img_playlist_sliding_btn).performClick();
        EditText field = (EditText) main.get().findViewById(R.id.drawer_search);
        assertTrue(field.isShown());
        // An upward drag over the playlist hides the field completely (GONE, not INVISIBLE).
        swipe(SlidingDrawLayout.playlistView, 400, 100);
        assertEquals(View.GONE, field.getVisibility());
        swipe(SlidingDrawLayout.playlistView, 100, 400);
        assertTrue(field.isShown());
        // A downward drag brings the field back and gives it focus.
        assertTrue(field.hasFocus());
    }

    @Test
    public void anEmptyKeywordStartsNothing() throws Exception {
        // The latest dialog before the search; it may be null. The identity check below proves no
        // new dialog appeared.
        Dialog before = ShadowDialog.getLatestDialog();
        search("");
        settle(800);
        // An empty keyword sends no request at all.
        assertTrue(SearchPaths.forms.isEmpty());
        assertTrue(before == ShadowDialog.getLatestDialog());
        assertNull(shadowOf(main.get()).getNextStartedActivity());
    }

    @Test
    public void aServerErrorStillListsThePlaylistMatches() throws Exception {
        SearchPaths.down = true;
        search("track 2");
        settle(1500);
        // The request was still made exactly once, even though the server failed.
        assertEquals(1, SearchPaths.forms.size());
        PlaylistSearchResultActivity screen = resultScreen();
        ExpandableListAdapter adapter = ((ExpandableListView) screen.findViewById(R.id.content_search)).getExpandableListAdapter();
        // A failed server leaves group 0 empty but still opens the result screen.
        assertEquals(0, adapter.getChildrenCount(0));
        assertEquals(1, adapter.getChildrenCount(1));
        // Only the playlist song named "Track 2" matches "track 2".
        row(screen, "Track 2");
    }
}
