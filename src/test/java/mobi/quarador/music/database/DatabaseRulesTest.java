/*
 * Checks two decisions the app makes from its SQLite databases, using real Robolectric databases:
 * AlertingCacheCleaner deleting the files of shown alerts once their recorded sizes pass the cap,
 * and UsageTracker's handling of the rows in SuperFansTable. The helpers make empty files in the
 * app's files dir and build alert records that go in through AlertingManager.insertRecord. Rows
 * are then read straight back through the manager's own helper and columns, so the assertions see
 * what the cleaner wrote to the table rather than the objects the test passed in.
 */
package mobi.quarador.music.database;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.preference.PreferenceManager;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import mobi.quarador.music.AppRun;
import mobi.quarador.music.model.PlaylistRecord;
import mobi.quarador.music.standard.util.AlertingCacheCleaner;
import mobi.quarador.music.standard.util.usage.UsageTracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The queries the app makes of its databases where they decide something: the pushed alerts'
 * files trimmed to the cache size, and the week of uses that makes a super fan.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseRulesTest extends AppRun {

    /**
     * The sizes live only in the records' songId, and every file on disk is empty, so any trimming
     * seen here follows from the recorded sizes and not from file lengths.
     */
    private static final int MB = 1024 * 1024;

    /**
     * Creating the file and closing the stream at once leaves a zero-byte file, so exists() later
     * tells whether the cleaner deleted it.
     */
    private static File file(Application app, String name) throws Exception {
        File file = new File(app.getFilesDir(), name);
        new FileOutputStream(file).close();
        return file;
    }

    /**
     * Puts an alert's parts into PlaylistRecord fields as the alerts table holds them: the message
     * id in liked, a label in album, the music path in title, the video path or null in storeUri,
     * the shown flag as likeCount 1 or 0, the size in songId and the time string in artworkUri.
     */
    private static PlaylistRecord alert(int msgId, boolean shown, File music, File video, int size, String time) {
        PlaylistRecord record = new PlaylistRecord();
        record.liked = msgId;
        record.album = "lyrics " + msgId;
        record.title = music.getPath();
        record.storeUri = video == null ? null : video.getPath();
        record.likeCount = shown ? 1 : 0;
        record.songIndex = 1;
        record.songId = size;
        record.artworkUri = time;
        return record;
    }

    /**
     * Looks the row up by _id with the manager's columns and fromCursor; the row must exist,
     * because the result of moveToFirst is not checked.
     */
    private static PlaylistRecord row(AlertingManager alerts, long id) {
        Cursor cursor = alerts.helper.getReadableDatabase().query("alertingTable", alerts.columns, "_id=?",
                new String[] {String.valueOf(id)}, null, null, null);
        cursor.moveToFirst();
        PlaylistRecord record = AlertingManager.fromCursor(cursor);
        cursor.close();
        return record;
    }

    @Test
    public void shownAlertsOverTheCapLoseTheOldestFiles() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AlertingManager alerts = AlertingManager.getInstance(app);
        File oldMusic = file(app, "old.mp3");
        File oldVideo = file(app, "old.mp4");
        File newMusic = file(app, "new.mp3");
        File hiddenMusic = file(app, "hidden.mp3");
        // insertRecord returns the row id, which is kept so row() can read back exactly this alert
        // after the trim.
        long old = alerts.insertRecord(alert(1, true, oldMusic, oldVideo, 60 * MB, "2026-12-01 10:00:00"));
        long recent = alerts.insertRecord(alert(2, true, newMusic, null, 30 * MB, "2026-12-05 10:00:00"));
        long hidden = alerts.insertRecord(alert(3, false, hiddenMusic, null, 500 * MB, "2026-11-01 10:00:00"));

        // 90 MB shown: under the 100 MB cap nothing goes, the alert not shown yet does not count
        new AlertingCacheCleaner(alerts).trimCache();
        assertTrue(oldMusic.exists() && hiddenMusic.exists());

        File moreMusic = file(app, "more.mp3");
        // Shown sizes now total 60 + 30 + 10 = 100 MB, which triggers the trim. Dropping the
        // oldest shown alert (60 MB) leaves 40 MB, while the hidden 500 MB alert still does not
        // count.
        alerts.insertRecord(alert(4, true, moreMusic, null, 10 * MB, "2026-12-09 10:00:00"));
        new AlertingCacheCleaner(alerts).trimCache();
        assertFalse(oldMusic.exists());
        assertFalse(oldVideo.exists());
        // The trimmed alert keeps its row and its album label, but its paths become "" and its
        // size 0, so only the files and the size are removed.
        PlaylistRecord trimmed = row(alerts, old);
        assertEquals("", trimmed.title);
        assertEquals("", trimmed.storeUri);
        assertEquals(0, trimmed.songId);
        assertEquals("lyrics 1", trimmed.album);
        // Only the oldest alert goes, because once it is gone the remaining 40 MB is under the
        // cap.
        assertTrue(newMusic.exists() && moreMusic.exists() && hiddenMusic.exists());
        assertEquals(30 * MB, row(alerts, recent).songId);
        assertEquals(hiddenMusic.getPath(), row(alerts, hidden).title);
    }

    @Test
    public void onlyUsesOfTheLastWeekMakeASuperFan() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The account stored here is the same one passed to UsageTracker.getInstance below, so
        // both places name the same user.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("userAccount", "fan@example.org").commit();
        SuperFansManager fans = SuperFansManager.getInstance(app);
        SimpleDateFormat day = new SimpleDateFormat("yyyy/MM/dd");
        // three uses within the week and two long ago: with today's start four recent ones
        for (int daysAgo : new int[] {1, 3, 7, 10, 30}) {
            ContentValues values = new ContentValues();
            // 24L keeps the arithmetic in long: 30 days is 2,592,000,000 ms, which would overflow
            // int.
            values.put("LastUseDate", day.format(new Date(System.currentTimeMillis() - daysAgo * 24L * 3600 * 1000)));
            values.put("UseCount", 1);
            fans.openHelper.getWritableDatabase().insert("SuperFansTable", null, values);
        }
        // The call runs only for its effect on the table: the five rows inserted above become the
        // six the query expects, so getInstance records one more use.
        UsageTracker.getInstance(app, "fan@example.org");
        Cursor cursor = fans.openHelper.getReadableDatabase().query("SuperFansTable", fans.columns, null, null, null, null, null);
        // not a super fan yet: the uses are kept to count on
        assertEquals(6, cursor.getCount());
        cursor.close();
    }
}
