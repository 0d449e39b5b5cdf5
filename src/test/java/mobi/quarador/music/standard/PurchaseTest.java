/*
 * Robolectric tests that open the hearts purchase screen from the menu grid and check what a
 * purchase does on the app's server, on the account's hearts and in the stored order id. They
 * cover three cases: no Google Play billing service, a billing service that owns nothing, and one
 * already holding a purchase. playBilling() must run before purchases() so that the screen's bind
 * resolves to the returned BillingService. pollFor() then moves the main looper's clock so the
 * screen's repeated order queries run. MenuPaths.calls records each server call the tests count.
 */
package mobi.quarador.music.standard;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import mobi.quarador.music.standard.util.BillingService;
import mobi.quarador.music.standard.util.Purchase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import quarador.android.a032brycevine.R;
import standin.MenuPaths;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The heart packs screen: buying through Google Play's billing service (the stand-in). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class PurchaseTest extends MenuRun {

    /** The menu's hearts cell. */
    static PurchaseActivityNew purchases() throws Exception {
        // The hearts cell is found by position, as the grid's second child (index 1).
        GridView grid = menu().findViewById(R.id.menu_grid);
        grid.getChildAt(1).findViewById(R.id.icon).performClick();
        PurchaseActivityNew screen = next(PurchaseActivityNew.class);
        // The next started service is only peeked at first. An intent with no component is the
        // implicit billing bind, and it is taken off the queue so that later checks of started
        // services do not see it.
        Intent bound = shadowOf(app()).peekNextStartedService();
        if (bound != null && bound.getComponent() == null) {
            shadowOf(app()).getNextStartedService(); // the billing bind: answered by playBilling's binder
        }
        settle(500);
        return screen;
    }

    /** Google Play's billing service on the device, holding this (test-made) purchase if any. */
    static BillingService playBilling(Purchase owned) {
        // With null, the service is registered but holds no purchase, which is the "sells nothing"
        // case.
        BillingService billing = new BillingService();
        if (owned != null) {
            billing.addPurchase(owned);
        }
        // The action and package must match the intent the app binds with. Otherwise the
        // registered ResolveInfo and binder are never used.
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = "com.android.vending";
        info.serviceInfo.name = "com.android.vending.billing.InAppBillingService";
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(bind, info);
        // This maps the bind to the given component and to this BillingService, so bindService
        // hands this instance to the app.
        shadowOf(app()).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name), billing);
        return billing;
    }

    /** Lets the order polls (3 s apart) run. */
    static void pollFor(int seconds) throws Exception {
        // Each step moves the looper 500 ms, so pollFor(4) moves it 4 s in eight steps, with a
        // settle(150) after each.
        for (int i = 0; i < seconds * 2; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            settle(150);
        }
    }

    @Test
    public void unpaidPurchaseCreditsNothing() throws Exception {
        started(100);
        PurchaseActivityNew screen = purchases();
        // no billing service answers on this device: the user is told, and a tap only asks to wait
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // No billing service was registered yet, so the bind fails and its message is shown with
        // an "Error: " prefix.
        assertEquals("Error: " + screen.getString(R.string.iap_connection_fail), shadowOf(dialog).getMessage());
        ListView list = screen.findViewById(R.id.purchase_main_list);
        assertEquals(7, list.getAdapter().getCount());
        assertEquals("1,000 (+200)", ((TextView) list.getChildAt(3).findViewById(R.id.purchase_text)).getText().toString());
        list.getChildAt(3).findViewById(R.id.purchase_imagebtn).performClick();
        assertEquals("Please wait...", ShadowToast.getTextOfLatestToast());

        // with the billing service: it sells nothing, so nothing reaches the server
        playBilling(null);
        screen = purchases();
        list = screen.findViewById(R.id.purchase_main_list);
        list.getChildAt(3).findViewById(R.id.purchase_imagebtn).performClick();
        // Four seconds give at least one 3 s poll a chance to run.
        pollFor(4);
        assertFalse(MenuPaths.calls.contains("in_app_purchase " + ACCOUNT));
        assertEquals(100.0, server.heartsOf(ACCOUNT), 0.001);
        assertEquals("100", ((TextView) screen.findViewById(R.id.hearts_counter)).getText().toString());
    }

    @Test
    public void ownedPackIsConsumedReportedAndCredited() throws Exception {
        started(100);
        playBilling(new Purchase("inapp", "GPA.0001", "em_heart_0799", "token-1"));
        PurchaseActivityNew screen = purchases();
        // Eight seconds leave room for two 3 s polls.
        pollFor(8);
        assertTrue(MenuPaths.calls.contains("in_app_purchase " + ACCOUNT));
        assertEquals(2, MenuPaths.calls.stream().filter(c -> c.startsWith("iap_qry")).count());
        // 100 start hearts plus the credited pack give 1300.
        assertEquals(1300.0, server.heartsOf(ACCOUNT), 0.001);
        assertEquals("1300", ((TextView) screen.findViewById(R.id.hearts_counter)).getText().toString());
        // After the credit the id is kept as an empty string. It is not removed, which would make
        // this lookup return null.
        assertEquals("", prefs().getString("orderId", null));
    }

    @Test
    public void orderPolledThreeTimesWithoutAppearing() throws Exception {
        started(100);
        // The order is set to stay hidden past any poll this test can reach.
        MenuPaths.pollsBeforeOrderShows = 100;
        playBilling(new Purchase("inapp", "GPA.0002", "em_heart_0199", "token-2"));
        purchases();
        // Fifteen seconds would fit five 3 s polls, yet only three queries are made, so polling
        // gives up after three.
        pollFor(15);
        assertEquals(3, MenuPaths.calls.stream().filter(c -> c.startsWith("iap_qry")).count());
        assertEquals(100.0, server.heartsOf(ACCOUNT), 0.001);
        // The order id stays stored because it was never confirmed.
        assertEquals("GPA.0002", prefs().getString("orderId", null)); // kept for a later check
    }
}
