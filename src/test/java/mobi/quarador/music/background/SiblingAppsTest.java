/*
 * Tests how the app answers an autoStart broadcast from a sibling app. Each broadcast names its
 * sender, a play mode, and a target, which is either one package or an ordered ring of packages.
 * The helper sends the broadcast, waits briefly and returns any activity it started. MainActivity
 * is expected to start, in a new task, only when this app is the chosen target. A broadcast sent
 * by the app itself ends in a close broadcast instead.
 */
package mobi.quarador.music.background;

import android.app.Application;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Arrays;

import mobi.quarador.music.AppRun;
import mobi.quarador.music.standard.MainActivity;
import mobi.quarador.music.standard.util.BroadcastActions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The autoStart ring among the quarador apps (ApkCommunicationReceiver). */
@RunWith(RobolectricTestRunner.class)
public class SiblingAppsTest extends AppRun {

    /**
     * The action, the extra keys and the play-mode values all share this prefix.
     */
    private static final String PREFIX = "mobi.quarador.music.standard.apkCommunication.";
    /**
     * This app's own package, used as a sender and as a target.
     */
    private static final String SELF = "quarador.android.a032brycevine";

    private static Application app() {
        return (Application) RuntimeEnvironment.getApplication();
    }

    private static Intent autoStart(String from, String playMode) {
        return new Intent(PREFIX + "autoStart").putExtra(PREFIX + "autoStartFrom", from)
                .putExtra(PREFIX + "autoStartPlayMode", PREFIX + playMode);
    }

    /**
     * Returns the activity the broadcast started, or null if none did; clearing first stops an
     * earlier start from being read.
     */
    private static Intent started(Intent broadcast) throws InterruptedException {
        shadowOf(app()).clearNextStartedActivities();
        app().sendBroadcast(broadcast);
        settle(200);
        return shadowOf(app()).getNextStartedActivity();
    }

    @Test
    public void randomDiscStartsMainActivityOnlyWhenThisAppIsTheTarget() throws Exception {
        Intent start = started(autoStart("quarador.android.other", "autoStartPlayModeRandomDisc")
                .putExtra(PREFIX + "autoStartTarget", SELF));
        assertEquals(MainActivity.class.getName(), start.getComponent().getClassName());
        // The start comes from a receiver rather than an activity, so it needs
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((start.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        assertNull(started(autoStart("quarador.android.other", "autoStartPlayModeRandomDisc")
                .putExtra(PREFIX + "autoStartTarget", "quarador.android.third")));
    }

    @Test
    public void assignedListStartsTheAppAfterTheSenderWrappingAround() throws Exception {
        String mode = "autoStartPlayModeAssingDiscListRandomSong";
        // The ring's order decides who starts: the entry after the sender, wrapping from the last
        // back to the first.
        ArrayList<String> ring = new ArrayList<String>(Arrays.asList(SELF, "quarador.android.b", "quarador.android.c"));
        // After the last one comes the first.
        Intent start = started(autoStart("quarador.android.c", mode).putStringArrayListExtra(PREFIX + "autoStartTarget", ring));
        assertEquals(MainActivity.class.getName(), start.getComponent().getClassName());
        // b is followed by c, not by this app.
        assertNull(started(autoStart("quarador.android.b", mode).putStringArrayListExtra(PREFIX + "autoStartTarget", ring)));
        // An empty ring starts nothing.
        assertNull(started(autoStart("quarador.android.c", mode)
                .putStringArrayListExtra(PREFIX + "autoStartTarget", new ArrayList<String>())));
    }

    @Test
    public void aBroadcastFromItselfClosesInsteadOfStarting() throws Exception {
        // When sender and target are both this app, nothing starts and closeActiveAction goes out
        // with this package as its extra.
        assertNull(started(autoStart(SELF, "autoStartPlayModeRandomDisc").putExtra(PREFIX + "autoStartTarget", SELF)));
        assertTrue(shadowOf(app()).getBroadcastIntents().stream()
                .anyMatch(i -> BroadcastActions.closeActiveAction.equals(i.getAction())
                        && SELF.equals(i.getStringExtra(BroadcastActions.closeActiveAction))));
    }
}
