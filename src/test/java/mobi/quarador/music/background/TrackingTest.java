/*
 * Checks the hit the tracker sends when a session ends. An INSTALL_REFERRER broadcast arrives
 * before the app starts. The activity is then started, paused, stopped and destroyed, and exactly
 * one new hit must reach the server. That hit begins with the app name, platform, version, device
 * id and language. It carries the referrer's known parameters as Promotion and S01 to S05, marks
 * the first run, and leaves out unknown referrer keys.
 */
package mobi.quarador.music.background;

import android.app.Application;
import android.content.Intent;

import com.velrivio.dev.Tracker;

import mobi.quarador.music.AppRun;
import mobi.quarador.music.standard.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Tracker's hit at the end of a session, with the install referrer's parameters. */
@RunWith(RobolectricTestRunner.class)
public class TrackingTest extends AppRun {

    @Test
    public void sessionEndSendsTheHitWithTrackerFieldsAndTheReferrerParameters() throws Exception {
        Application app = (Application) RuntimeEnvironment.getApplication();
        // Google Play tells the app where it was installed from.
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .putExtra("referrer", "Promotion=spring&CampaignId=c9&PackageName=quarador.android.other&PageId=3&other=x"));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        settle(1000);
        int before = server.tracked.size();

        controller.pause().stop().destroy();
        Waits.until(() -> server.tracked.size() > before);

        assertEquals(before + 1, server.tracked.size());
        String hit = server.tracked.get(before);
        assertTrue(hit, hit.startsWith("AppName=a032brycevine&Platform=Android&&Version="
                + app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName
                + "&DeviceId=" + Tracker.deviceId + "&UserLanguage="));
        // CampaignId becomes S01, PackageName S03 and PageId S04; S02 holds 0 and S05 is empty,
        // since the referrer gives neither.
        assertTrue(hit, hit.contains("&Promotion=spring&S01=c9&S02=0&S03=quarador.android.other&S04=3&S05="));
        assertTrue(hit, hit.contains("&FirstRun=1"));
        // The unknown key "other" is not forwarded.
        assertTrue(hit, !hit.contains("other=x"));
    }
}
