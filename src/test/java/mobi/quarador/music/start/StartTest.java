package mobi.quarador.music.start;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import mobi.quarador.music.AppRun;
import mobi.quarador.music.standard.MainActivity;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.mainView.actions.SharingPagerManager;
import mobi.quarador.music.standard.service.MusicService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import quarador.android.a032brycevine.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's start from its launcher intent, its first screen, and closing it. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppRun {

    private ActivityController<MainActivity> controller;

    private ActivityController<MainActivity> launch() throws InterruptedException {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        controller = Robolectric.buildActivity(MainActivity.class, launcher).setup().visible();
        controller.get().onWindowFocusChanged(true);
        settle(3000);
        return controller;
    }

    /** The activity ends as on a device (onDestroy), so the next test's launch starts clean. */
    @After
    public void close() {
        controller.close();
    }

    private static boolean shown(MainActivity activity, int id) {
        View view = activity.findViewById(id);
        return view != null && view.isShown() && view.getWidth() > 0 && view.getHeight() > 0;
    }

    @Test
    public void theFirstStartSubscribesTheAccountAndTheHeaderShowsTheHeartsTheServerHolds() throws Exception {
        SysApplication sys = (SysApplication) RuntimeEnvironment.getApplication();
        // The device's Google account, in the account store the app reads (ServerApi's context).
        shadowOf(AccountManager.get(sys.appSettings.settings.context)).addAccount(new Account("fan@example.com", "com.google"));

        MainActivity activity = launch().get();

        assertTrue(shown(activity, R.id.header_layout) && shown(activity, R.id.pager) && shown(activity, R.id.footer_layout_first)
                && shown(activity, R.id.footer_layout_pb));
        assertEquals(MainActivity.defaultPageIndex, SharingPagerManager.pager.getCurrentItem());
        // The network check reached the server, so the banner and the interstitial were set up.
        assertTrue(sys.networkConnected && sys.networkChecked);
        assertNotNull(sys.interstitialAd);
        assertNotNull(activity.autoRefresher);
        // The banner reports its load (no ad: status 0) through the application's Volley queue.
        assertTrue(server.bannerLogs.toString(), server.bannerLogs.toString().contains("/A.a032brycevine/0/4/"));
        // MusicService got the play action and plays the first song of the playlist.
        assertFalse(((TextView) activity.findViewById(R.id.text_songtitle)).getText().toString().isEmpty());
        // The server did not know the account: it is subscribed with no hearts.
        assertEquals(Double.valueOf(0), server.hearts.get("fan@example.com"));
        assertEquals("fan@example.com", sys.appSettings.preferences.getString("userAccount", ""));
        assertEquals("0", ((TextView) activity.findViewById(R.id.hearts_counter)).getText().toString());

        // The account earned hearts; the next start shows what the server holds.
        controller.close();
        settle(300);
        services.remove(MusicService.class).destroy();
        server.hearts.put("fan@example.com", 12.0);
        activity = launch().get();
        assertEquals("12", ((TextView) activity.findViewById(R.id.hearts_counter)).getText().toString());
    }

    @Test
    public void thePowerButtonOfTheNotificationClosesTheAppAndSendsOneTrackingHit() throws Exception {
        launch();
        MainActivity activity = controller.get();
        activity.findViewById(R.id.img_playlist_sliding_btn).performClick();
        settle(300);
        controller.pause();
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Application.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(notifications).getNotification(1);
        assertNotNull(notification);
        int hits = server.tracked.size();

        View panel = notification.contentView.apply(activity, new FrameLayout(activity));
        panel.findViewById(R.id.notifyNormalPower).performClick();
        settle(1500);

        assertEquals(hits + 1, server.tracked.size());
        assertTrue(server.tracked.get(hits), server.tracked.get(hits).contains("R08%3D1%2C"));
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(notifications).getNotification(1));
        // The service got the destroy action and was asked to stop; Android then ends it.
        assertTrue(shadowOf(services.get(MusicService.class).get()).isStoppedBySelf());
        assertEquals(MusicService.class.getName(), shadowOf(activity.getApplication()).getNextStoppedService().getComponent().getClassName());
        services.remove(MusicService.class).destroy();
        settle(500);
        assertEquals(0, shadowOf(notifications).size());
    }
}
