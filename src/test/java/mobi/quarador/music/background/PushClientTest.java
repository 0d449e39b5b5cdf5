/*
 * Tests the tracker's own GCM client. A REGISTRATION broadcast must post the device to the server
 * and record the success, with an expiry, in the "com.google.android.gcm" preferences. A RECEIVE
 * broadcast must post a notification that opens the message's link when sent, and a repeat or
 * silent message must post nothing. The tests run in name order, so registration comes before the
 * message test.
 */
package mobi.quarador.music.background;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.velrivio.dev.DeviceIdUtil;
import com.velrivio.dev.Tracker;

import mobi.quarador.music.AppRun;
import mobi.quarador.music.standard.MainActivity;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.BackgroundPaths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The tracker's push client (com.velrivio.gcm): GCMReceiver -> GCMIntentService -> NotificationService. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // registration first: a received message marks the client as working
public class PushClientTest extends AppRun {

    @Before
    public void freshServices() {
        services.clear(); // the services of an earlier test belong to its application
    }

    private static Application app() {
        return (Application) RuntimeEnvironment.getApplication();
    }

    /**
     * Sends a broadcast addressed to the package, with extras given as key, value pairs, then
     * waits 800 ms for the receiver and service to run.
     */
    private static void gcm(String action, String... extras) throws InterruptedException {
        Intent intent = new Intent(action).addCategory(app().getPackageName());
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        app().sendBroadcast(intent);
        settle(800);
    }

    private static NotificationManager notifications() {
        return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void aRegistrationPostsTheDeviceAndRemembersSuccess() throws Exception {
        // Only entries added after this count are examined, in case earlier registrations were
        // recorded.
        int before = BackgroundPaths.registrations.size();

        gcm("com.google.android.c2dm.intent.REGISTRATION", "registration_id", "reg-42");

        // onServer turning true marks the end of registration. The recorded query then holds the
        // app trigger, the device id from DeviceIdUtil, the given registration id, the platform
        // and sender, and an empty language.
        Waits.until(() -> app().getSharedPreferences("com.google.android.gcm", 0).getBoolean("onServer", false));
        assertEquals(before + 1, BackgroundPaths.registrations.size());
        String query = BackgroundPaths.registrations.get(before);
        assertEquals("apptrigger=Game_a032brycevine&deviceid=" + DeviceIdUtil.getDeviceId(app()) + "&registrationid=reg-42"
                + "&platform=Android&sendername=Game&language=", query);
        assertTrue(app().getSharedPreferences("com.google.android.gcm", 0).getBoolean("onServer", false));
        // The success is remembered with an expiry time later than now.
        assertTrue(app().getSharedPreferences("com.google.android.gcm", 0).getLong("onServerExpirationTime", 0)
                > System.currentTimeMillis());
    }

    @Test
    public void messageIsNotifiedOpensItsUrlAndARepeatIsDropped() throws Exception {
        // The app's start makes the Tracker, which names the package whose icon the notification shows.
        Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        settle(500);
        // Message is the link the notification opens; Subscript 1 makes it shown, while the -1
        // below makes a message silent. Notification id 1 is the one checked.
        gcm("com.google.android.c2dm.intent.RECEIVE", "Message", "http://example.org/news/1",
                "Title", "New song", "Text", "Listen now", "Subscript", "1");
        Waits.until(() -> shadowOf(notifications()).getNotification(1) != null);

        Notification n = shadowOf(notifications()).getNotification(1);
        assertNotNull(n);
        assertEquals("New song", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Listen now", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The tracker's stageName takes the message link.
        assertEquals("http://example.org/news/1", Tracker.stageName);

        shadowOf(app()).clearNextStartedActivities();
        // Sending the content intent opens the link with ACTION_VIEW and removes the notification.
        n.contentIntent.send();
        Waits.until(() -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent opened = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://example.org/news/1", opened.getDataString());
        assertNull(shadowOf(notifications()).getNotification(1));

        // The same message again is dropped; a silent one (Subscript -1) too.
        gcm("com.google.android.c2dm.intent.RECEIVE", "Message", "http://example.org/news/1",
                "Title", "New song", "Text", "Listen now", "Subscript", "1");
        // After both the repeat and the silent message, notification 1 is still absent, so neither
        // one was posted.
        gcm("com.google.android.c2dm.intent.RECEIVE", "Message", "http://example.org/news/2",
                "Title", "Silent", "Text", "-", "Subscript", "-1");
        assertNull(shadowOf(notifications()).getNotification(1));
    }
}
