/*
 * Robolectric tests of the chat head, the floating icon that ChatHeadService shows while a chat
 * app is in the foreground. The helpers fake the foreground process and let 1.2 s of main-looper
 * time pass (inFront), find the icon among the window manager's views (icon), send raw touch
 * events (touch) and read the icon's window position (place). switchOn opens the sticker screen,
 * flips its switch and starts the queued service, and most tests begin with it. Each test then
 * drives the icon and checks started or stopped services, activities and preferences.
 */
package mobi.quarador.music.sticker;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

import mobi.quarador.music.standard.ArticonActivity;
import mobi.quarador.music.standard.MainActivity;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.service.ChatHeadService;
import mobi.quarador.music.standard.util.BroadcastActions;
import mobi.quarador.music.standard.util.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import quarador.android.a032brycevine.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The chat head: switch, floating icon over a chat app, tap, drag, remove, restart after boot. */
@RunWith(RobolectricTestRunner.class)
public class ChatHeadTest extends StickerRun {

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static void inFront(String packageName) {
        // The process name is the package, with pid 1 and no package list.
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(packageName, 1, null);
        info.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        // Replaces the whole process list with this one foreground process.
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(info));
        // Runs the main looper 1200 ms ahead, so work the service has scheduled in that time runs
        // before anything is asserted.
        ShadowLooper.idleMainLooper(1200, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /** The floating icon, or null when it is not shown. */
    static View icon() {
        // The shadow window manager lists the views added with addView, which is where the
        // floating icon lives.
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(app().getSystemService(Context.WINDOW_SERVICE))).getViews();
        for (View v : views) {
            // The icon is the first added view that holds a chathead_img child.
            if (v.findViewById(R.id.chathead_img) != null) {
                return v;
            }
        }
        return null;
    }

    static void touch(View v, int action, int x, int y) {
        // The down time and event time are both now, and meta state is 0. The coordinates are
        // given relative to the view.
        v.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0));
    }

    static WindowManager.LayoutParams place(View v) {
        // Views added to the window manager carry WindowManager.LayoutParams, whose x and y are
        // the icon's screen position.
        return (WindowManager.LayoutParams) v.getLayoutParams();
    }

    /** The switch of the sticker screen turns the chat head on (service started) and off (stopped). */
    ArticonActivity switchOn() throws Exception {
        ArticonActivity activity = Robolectric.buildActivity(ArticonActivity.class, new Intent(main, ArticonActivity.class)).setup().visible().get();
        // Runs tasks the screen posted while opening, before the switch is clicked.
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.sticker_setting_layout).performClick();
        assertTrue(FileUtils.isChatHeadEnabled());
        // peek leaves the intent in the started-service queue rather than taking it off.
        Intent started = shadowOf(app()).peekNextStartedService();
        assertEquals(ChatHeadService.class.getName(), started.getComponent().getClassName());
        // Creates and starts the queued service, so it runs for the rest of the test.
        runStartedServices();
        return activity;
    }

    @Test
    public void switchStartsAndStops() throws Exception {
        ArticonActivity activity = switchOn();
        // The switch toggles: a second click turns the chat head off and stops the service.
        activity.findViewById(R.id.sticker_setting_layout).performClick();
        assertFalse(FileUtils.isChatHeadEnabled());
        assertEquals(ChatHeadService.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
    }

    /** Over LINE the icon shows at LINE's place; a tap opens the direct share; a drag is kept for LINE. */
    @Test
    public void iconOverChatAppTapAndDrag() throws Exception {
        switchOn();
        inFront("com.android.launcher");
        // With only the launcher in front, no icon is shown.
        assertNull(icon());
        inFront("jp.naver.line.android");
        View icon = icon();
        // 320 × 470 is Robolectric's default screen. The icon starts at (int)(320 × 0.49) = 156
        // across and (int)(470 × 0.01) = 4 down.
        assertEquals((int) (320 * 0.49), place(icon).x);
        assertEquals((int) (470 * 0.01), place(icon).y);

        // A down and an up at the same point with no move count as a tap.
        touch(icon, MotionEvent.ACTION_DOWN, 10, 10);
        touch(icon, MotionEvent.ACTION_UP, 10, 10);
        Intent open = shadowOf(app()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(BroadcastActions.startArtIconPageAction, open.getAction());
        // The tap stores the chat app's package under directShare.
        assertEquals("jp.naver.line.android", ((SysApplication) app()).appSettings.preferences.getString("directShare", ""));

        touch(icon, MotionEvent.ACTION_DOWN, 10, 10);
        // Moving from (10,10) to (30,110) drags the icon by 20 across and 100 down.
        touch(icon, MotionEvent.ACTION_MOVE, 30, 110);
        touch(icon, MotionEvent.ACTION_UP, 30, 110);
        // Leaving the chat app hides the icon, and coming back shows it again.
        inFront("com.android.launcher");
        assertNull(icon());
        inFront("jp.naver.line.android");
        // The dragged place is kept for that app: 156 + 20 = 176 across and 4 + 100 = 104 down.
        assertEquals((int) (320 * 0.49) + 20, place(icon()).x);
        assertEquals((int) (470 * 0.01) + 100, place(icon()).y);
    }

    /** Dropped on the remove area after a long press, the chat head turns itself off. */
    @Test
    public void dropOnRemoveTurnsOff() throws Exception {
        switchOn();
        inFront("jp.naver.line.android");
        View icon = icon();
        touch(icon, MotionEvent.ACTION_DOWN, 10, 10);
        // Holding for 700 ms between down and move makes it a long press.
        ShadowLooper.idleMainLooper(700, java.util.concurrent.TimeUnit.MILLISECONDS);
        // y 460 is near the bottom edge of the 470-high screen, where the drop has to land.
        touch(icon, MotionEvent.ACTION_MOVE, 10, 460);
        touch(icon, MotionEvent.ACTION_UP, 10, 460);
        assertFalse(FileUtils.isChatHeadEnabled());
        // services holds StickerRun's controllers. The service must have stopped itself, not been
        // stopped by the switch.
        assertTrue(shadowOf(services.get(ChatHeadService.class).get()).isStoppedBySelf());
    }

    /** After a reboot the chat head starts again only when it was on. */
    @Test
    public void bootRestartsWhenOn() throws Exception {
        // Empties the started-service queue, so the null check below sees only what the boot
        // broadcast does. The loop body is empty on purpose.
        while (shadowOf(app()).getNextStartedService() != null) {
        }
        FileUtils.setChatHeadEnabled(false);
        // The boot broadcast reaches the app's receiver, and the looper is idled so it runs.
        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(app()).getNextStartedService());
        FileUtils.setChatHeadEnabled(true);
        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowLooper.idleMainLooper();
        // With the flag on, the same broadcast starts ChatHeadService.
        assertEquals(ChatHeadService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
    }
}
