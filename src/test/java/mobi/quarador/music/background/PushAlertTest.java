/*
 * Drives the app's own GCM push handling by broadcasting RECEIVE intents addressed to the package,
 * then checks the files, database rows, notifications, preferences and broadcasts that result. An
 * alerting push carries a JSON "path" of media links on the test server and an "order" of steps.
 * The media is saved in the app's files directory, a row is added to alertingTable under the
 * message id, and a notification with that id is posted. An app-store push carries a JSON list of
 * market links, which feed the play panel's button.
 */
package mobi.quarador.music.background;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.preference.PreferenceManager;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import mobi.quarador.music.AppRun;
import mobi.quarador.music.database.AlertingManager;
import mobi.quarador.music.database.GooglePlayManager;
import mobi.quarador.music.model.PlaylistRecord;
import mobi.quarador.music.standard.MainActivity;
import mobi.quarador.music.standard.util.BroadcastActions;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import quarador.android.a032brycevine.R;
import standin.BackgroundPaths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Pushes of the app's own GCM client: GcmBroadcastReceiver -> GcmIntentService. */
@RunWith(RobolectricTestRunner.class)
public class PushAlertTest extends AppRun {

    @Before
    public void freshServices() {
        services.clear(); // the services of an earlier test belong to its application
    }

    private static Application app() {
        return (Application) RuntimeEnvironment.getApplication();
    }

    /** Sends a GCM message as Google Play services would deliver it. */
    private static void push(String... extras) throws InterruptedException {
        // The category is the package name, the way GCM addresses RECEIVE broadcasts. Extras come
        // as key, value pairs, so an odd count would throw at extras[i + 1].
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app().getPackageName());
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        app().sendBroadcast(intent);
        // Gives the receiver time to hand the intent to the service; work that takes longer is
        // awaited separately with Waits.until.
        settle(1500);
    }

    private static String url(String path) {
        return server.url() + path;
    }

    /**
     * Looks up a posted notification by id through Robolectric's shadow; the result is null if
     * none is showing.
     */
    private static Notification notification(int id) {
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getNotification(id);
    }

    /**
     * Queries with the manager's own column list so that AlertingManager.fromCursor can map the
     * row.
     */
    private static Cursor alert(String where) {
        AlertingManager db = AlertingManager.getInstance(app());
        return db.helper.getReadableDatabase().query("alertingTable", db.columns, where, null, null, null, null);
    }

    @Test
    public void alertingPushDownloadsMediaStoresNotifiesAndCounts() throws Exception {
        BackgroundPaths.files.put("song1.mp3", "music-bytes".getBytes(StandardCharsets.UTF_8));
        BackgroundPaths.files.put("lyric1.txt", "first line\nsecond line".getBytes(StandardCharsets.UTF_8));
        BackgroundPaths.files.put("photo1.png", "photo-bytes".getBytes(StandardCharsets.UTF_8));
        // The music link goes through "/alert/moved/", yet the file is stored under its last path
        // segment, song1.mp3.
        String path = "{\"music\":\"" + url("/alert/moved/song1.mp3") + "\",\"lyrics\":\"" + url("/alert/lyric1.txt")
                + "\",\"photo\":\"" + url("/alert/photo1.png") + "\"}";

        // Order "1" runs only the first step, the music; MsgId 7 becomes both the row's msgid and
        // the notification id.
        push("pushType", "alerting", "path", path, "order", "1", "MsgId", "7");
        Waits.until(() -> notification(7) != null);

        File music = new File(app().getFilesDir(), "song1.mp3");
        assertEquals("music-bytes", new String(java.nio.file.Files.readAllBytes(music.toPath()), StandardCharsets.UTF_8));
        assertTrue(new File(app().getFilesDir(), "photo1.png").exists());
        Cursor c = alert("msgid=7");
        assertTrue(c.moveToFirst());
        PlaylistRecord record = AlertingManager.fromCursor(c);
        c.close();
        // Each lyric line is stored with a trailing newline, so two lines read back ending in
        // "\n". The row keeps the lyric in album, the music path in title and the music's byte
        // count in songId.
        assertEquals("first line\nsecond line\n", record.album);
        assertEquals(music.getPath(), record.title);
        assertEquals("music-bytes".length(), record.songId);

        Notification n = notification(7);
        assertNotNull(n);
        assertEquals(app().getString(R.string.artistName), n.extras.getString(Notification.EXTRA_TITLE));
        // The notification text is the lyric's first line followed by "...".
        assertEquals("first line...", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        // Tapping the notification opens MainActivity with the push's MsgId inside the
        // "dropboxBundle" extra.
        assertEquals("7", tap.getBundleExtra("dropboxBundle").getString("MsgId"));
        // A stored alert raises alertingInfoCount and is announced with alertingCountAction.
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(app()).getInt("alertingInfoCount", 0));
        assertTrue(shadowOf(app()).getBroadcastIntents().stream()
                .anyMatch(i -> BroadcastActions.alertingCountAction.equals(i.getAction())));
    }

    @Test
    public void failedMediaDownloadFallsBackToTheNextStepOfTheOrder() throws Exception {
        BackgroundPaths.files.put("lyric2.txt", "video lyric".getBytes(StandardCharsets.UTF_8));
        BackgroundPaths.files.put("clip2.mp4", "video-bytes".getBytes(StandardCharsets.UTF_8));
        String path = "{\"music\":\"" + url("/alert/missing.mp3") + "\",\"lyrics\":\"" + url("/alert/lyric2.txt")
                + "\",\"facebook\":\"" + url("/alert/moved/clip2.mp4") + "\"}";

        // Order "12" tries step 1 and then step 2. The music file is missing, so step 1 fails and
        // the video under "facebook" is stored instead, giving exactly one row.
        push("pushType", "alerting", "path", path, "order", "12", "MsgId", "8");
        Waits.until(() -> notification(8) != null);

        Cursor c = alert("msgid=8");
        assertTrue(c.moveToFirst());
        PlaylistRecord record = AlertingManager.fromCursor(c);
        assertFalse(c.moveToNext());
        c.close();
        // After the music step fails, title stays null and the video's path goes into storeUri.
        assertNull(record.title);
        assertEquals(new File(app().getFilesDir(), "clip2.mp4").getPath(), record.storeUri);
        assertEquals("video lyric\n", record.album);
        assertNotNull(notification(8));

        // Every step fails: nothing is stored or shown.
        push("pushType", "alerting", "path", "{\"music\":\"" + url("/alert/none.mp3") + "\",\"lyrics\":\"\"}", "order", "1", "MsgId", "9");
        // With a single step that fails and an empty lyric link, MsgId 9 gets neither a row nor a
        // notification; the settle inside push is the only wait, since nothing is expected to
        // appear.
        Cursor none = alert("msgid=9");
        assertEquals(0, none.getCount());
        none.close();
        assertNull(notification(9));
    }

    @Test
    public void alertCacheIsTrimmedAtItsLimit() throws Exception {
        // An alert the user has seen, whose music takes up the whole 100 MB.
        File old = new File(app().getFilesDir(), "old.mp3");
        // A one-byte file is enough, because the size that counts is the 100 MB recorded in
        // songId, not the file's length.
        try (FileOutputStream out = new FileOutputStream(old)) {
            out.write(1);
        }
        PlaylistRecord seen = new PlaylistRecord();
        seen.liked = 1;
        seen.album = "old lyric";
        seen.title = old.getPath();
        seen.likeCount = 1;
        seen.songIndex = 1;
        seen.songId = 100 * 1024 * 1024;
        seen.artworkUri = "2020-01-01 00:00:00";
        // With 100 MB already recorded, storing the new song reaches the limit. The seen alert's
        // music file is deleted, and its row is kept with an empty title and a size of zero, while
        // its lyric stays.
        long oldId = AlertingManager.getInstance(app()).insertRecord(seen);

        BackgroundPaths.files.put("song3.mp3", "new".getBytes(StandardCharsets.UTF_8));
        push("pushType", "alerting", "path", "{\"music\":\"" + url("/alert/song3.mp3") + "\"}", "order", "1", "MsgId", "10");
        Waits.until(() -> notification(10) != null);

        assertFalse(old.exists());
        assertTrue(new File(app().getFilesDir(), "song3.mp3").exists());
        Cursor c = alert("_id=" + oldId);
        assertTrue(c.moveToFirst());
        PlaylistRecord trimmed = AlertingManager.fromCursor(c);
        c.close();
        assertEquals("", trimmed.title);
        assertEquals(0, trimmed.songId);
        assertEquals("old lyric", trimmed.album);
    }

    @Test
    public void appStorePushShowsOnThePlayPanelWhoseStoreButtonOpensTheOldestLink() throws Exception {
        // The activity has to be running so that the play panel and its button exist when the push
        // arrives.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        settle(1000);

        // Two links make the button show 2, the number of links not yet opened.
        push("pushType", "appStore", "appstore", "[\"market://details?id=a.first\",\"market://details?id=a.second\"]");
        Waits.until(() -> "2".equals(MainActivity.playPanelLayout.quaradorButton.getText().toString()));

        assertEquals(2, GooglePlayManager.getInstance(app()).countChecked());
        assertEquals("2", MainActivity.playPanelLayout.quaradorButton.getText().toString());

        shadowOf(app()).clearNextStartedActivities();
        // The click opens the first stored link and lowers both the checked count and the label to
        // 1.
        MainActivity.playPanelLayout.quaradorButton.performClick();
        settle(300);

        Intent opened = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("market://details?id=a.first", opened.getDataString());
        assertEquals(1, GooglePlayManager.getInstance(app()).countChecked());
        assertEquals("1", MainActivity.playPanelLayout.quaradorButton.getText().toString());
        assertNotNull(activity);
    }
}
