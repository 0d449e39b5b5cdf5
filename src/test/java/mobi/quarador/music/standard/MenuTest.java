/*
 * Robolectric tests of the menu: which screen each of the twelve grid cells starts, the badges
 * screen's two modes, and the in-app browser and store pages. tap() is the core helper: it clicks
 * a cell, asserts that SysApplication.trackingCounts for that cell's code grew by exactly one, and
 * returns the intent the app started, or null when nothing was started. Static settings such as
 * AppConfig.loginMode and the default time zone are changed inside tests.
 */
package mobi.quarador.music.standard;

import android.app.AlertDialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.util.AppConfig;
import mobi.quarador.music.standard.util.usage.UsageTracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import quarador.android.a032brycevine.R;
import standin.BackgroundPaths;
import standin.MenuPaths;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The menu grid, the badges screen and the two web screens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class MenuTest extends MenuRun {

    /** Taps a cell of the menu grid: what the app started, with the tracking code it counted. */
    static Intent tap(GridView grid, int cell, String code) {
        // A code not counted yet has no map entry, so null counts as 0. The first tap on R40 must
        // therefore leave it at 1.
        Integer before = SysApplication.trackingCounts.get(code);
        grid.getChildAt(cell).findViewById(R.id.icon).performClick();
        assertEquals((before == null ? 0 : before) + 1, (int) SysApplication.trackingCounts.get(code));
        // Returns null when the click started nothing, as in the offline case.
        return shadowOf(app()).getNextStartedActivity();
    }

    static String target(Intent intent) {
        // Drops the package prefix so asserts can name the screen by its short class name.
        return intent.getComponent().getClassName().replace("mobi.quarador.music.standard.", "");
    }

    @Test
    public void gridOpensEachTargetAndCountsIt() throws Exception {
        started(100);
        MenuActivity menu = menu();
        GridView grid = menu.findViewById(R.id.menu_grid);
        // All twelve cells are laid out as children of the grid.
        assertEquals(12, grid.getChildCount());
        assertEquals(menu.getString(R.string.menu_rewards), ((TextView) grid.getChildAt(2).findViewById(R.id.label)).getText().toString());

        Intent playlist = tap(grid, 0, "R40");
        // menuToMain = -1 is what the playlist cell sends to the main screen.
        assertEquals(-1, playlist.getIntExtra("menuToMain", 0));
        // Delivering that intent to the running main screen opens its playlist drawer.
        mainController.newIntent(playlist);
        assertTrue(MainActivity.slidingDrawLayout.opened);
        assertEquals("PurchaseActivityNew", target(tap(grid, 1, "R41")));
        assertEquals("RewardActivity", target(tap(grid, 2, "R42")));
        assertEquals("MainActivity", target(tap(grid, 3, "R43")));
        // The menuToMain extra of cell 4 must equal MainActivity.defaultPageIndex.
        assertEquals(MainActivity.defaultPageIndex, tap(grid, 4, "R44").getIntExtra("menuToMain", -5));
        assertEquals("MainActivity", target(tap(grid, 5, "R45")));
        Intent store = tap(grid, 6, "R46");
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store cell opens a view intent for the search_quaraDor string.
        assertEquals(menu.getString(R.string.search_quaraDor), store.getDataString());
        assertEquals("HistoryActivity", target(tap(grid, 7, "R47")));
        Intent site = tap(grid, 8, "R48");
        assertEquals("WebViewActivityNew", target(site));
        assertEquals(menu.getString(R.string.ourwebsite), site.getStringExtra("url"));
        assertEquals("ArticonActivity", target(tap(grid, 9, "R49")));
        // Cell 10 opens the login screen when loginMode is 0 and the board itself when it is 1.
        AppConfig.loginMode = 0;
        assertEquals("FanBoardLoginActivity", target(tap(grid, 10, "R50")));
        AppConfig.loginMode = 1;
        assertEquals("FanBoardActivity", target(tap(grid, 10, "R50")));
        // loginMode is static, so it is set back to 0 for the tests that follow.
        AppConfig.loginMode = 0;
        assertEquals("MainActivity", target(tap(grid, 11, "R51")));

        // the fan board needs the network: offline only a message shows
        ((SysApplication) app()).networkConnected = false;
        // Offline, the fan board cell is still counted, but it starts nothing.
        assertNull(tap(grid, 10, "R50"));
        assertEquals(menu.getString(R.string.no_internet), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    static String names(ListView list) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Builds each row through the adapter with no recycled view, so rows off screen are
            // read too.
            View row = list.getAdapter().getView(i, null, list);
            names.append(((TextView) row.findViewById(R.id.badge_name_textView)).getText()).append(';');
        }
        // Each name is followed by ';', so an empty list gives "".
        return names.toString();
    }

    @Test
    public void badgesAllOrTheUsers() throws Exception {
        // A time zone in which it is now half past nine: out of the daily check's hour (badge 16 at three).
        long day = 24 * 3600 * 1000L;
        // A UTC offset that makes local time 9:30 now. 19/48 of a day is 9.5 hours. The difference
        // from the current UTC time of day is then folded into −12 h to +12 h. For example, at
        // 03:00 UTC it is (9.5 − 3 + 24 + 12) mod 24 − 12 = 6.5 hours.
        long offset = ((19 * day / 48 - System.currentTimeMillis() % day) % day + day + day / 2) % day - day / 2;
        TimeZone.setDefault(new SimpleTimeZone((int) offset, "halfPastNine"));
        // An earlier start stored the account, so this start (a new process: no usage tracker yet)
        // reports badge 11 (a day's use) for it.
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("userAccount", ACCOUNT).commit();
        // Clears UsageTracker's static instance through reflection, as a new process would start
        // without one.
        Field tracker = UsageTracker.class.getDeclaredField("instance");
        tracker.setAccessible(true);
        tracker.set(null, null);
        started(100);
        String earned = ACCOUNT + "|" + app().getPackageName() + "|11";
        // Polls up to 50 × 100 ms for the report to reach the server.
        for (int i = 0; i < 50 && !BackgroundPaths.badges.contains(earned); i++) {
            settle(100);
        }
        BadgeActivity all;
        synchronized (MenuPaths.calls) { // the reply waits until the list is shown
            // The screen is opened while the MenuPaths.calls lock is held.
            all = open(BadgeActivity.class, new Intent(app(), BadgeActivity.class).putExtra("badge_type", 0));
        }
        Thread.sleep(800); // the reply comes while the main thread is held
        assertEquals(0, ((ListView) all.findViewById(R.id.badge_listView)).getAdapter().getCount()); // the rows change on the main thread only
        // Once the main thread runs again, the reply fills the list.
        settle(800);
        // types 6 to 9 (fan-count tiers) are left out of the list of all badges
        assertEquals("One hour;Rock fan;Super fan;Five check-ins;100,000 fans;First start;Dance fan;Three items;"
                + "Three hours;Sharer;Night owl;", names((ListView) all.findViewById(R.id.badge_listView)));

        BadgeActivity mine = open(BadgeActivity.class, new Intent(app(), BadgeActivity.class).putExtra("badge_type", 1));
        settle(800);
        // With badge_type 1, the list holds only the badges of the stored account.
        assertEquals("First start;", names((ListView) mine.findViewById(R.id.badge_listView)));

        // Switches the stored account to one with no badges, so a new screen lists none.
        prefs().edit().putString("userAccount", "other@example.com").commit();
        BadgeActivity others = open(BadgeActivity.class, new Intent(app(), BadgeActivity.class).putExtra("badge_type", 1));
        settle(800);
        assertEquals("", names((ListView) others.findViewById(R.id.badge_listView)));
    }

    @Test
    public void inAppBrowserKeepsSignInPagesAndSendsOthersOut() throws Exception {
        started(100);
        GridView grid = menu().findViewById(R.id.menu_grid);
        WebViewActivityNew browser = open(WebViewActivityNew.class, tap(grid, 8, "R48"));
        String site = browser.getString(R.string.ourwebsite);
        // The page-name bar shows the menu's site label.
        assertEquals(browser.getString(R.string.menu_www), ((TextView) browser.findViewById(R.id.backpress_pagename)).getText().toString());
        WebView web = browser.findViewById(R.id.webView);
        assertEquals(site, shadowOf(web).getLastLoadedUrl());
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Finishing the page load shows the web view and hides its progress bar.
        client.onPageFinished(web, site);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.GONE, browser.findViewById(R.id.webView_pb).getVisibility());

        // The client claims this sign-in address and loads it in the same web view.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://m.facebook.com/login"));
        assertEquals("https://m.facebook.com/login", shadowOf(web).getLastLoadedUrl());
        // Any other address is also claimed, but it is handed to an outside view intent instead of
        // being loaded.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://news.example.org/a"));
        Intent out = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertEquals("https://news.example.org/a", out.getDataString());

        // The home button loads the site's start page again.
        browser.findViewById(R.id.btnBrowserHome).performClick();
        assertEquals(site, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void storePageShowsLoadErrors() throws Exception {
        started(100);
        String url = server.url() + "/menu/store.html";
        WebStoreViewActivity store = open(WebStoreViewActivity.class, new Intent(app(), WebStoreViewActivity.class).putExtra("url", url));
        WebView web = store.findViewById(R.id.webView);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        WebViewClient client = shadowOf(web).getWebViewClient();
        // A host lookup failure raises the store's error dialog.
        client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "unreachable", url);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(store.getString(R.string.webstore_received_error), shadowOf(dialog).getMessage());
        // The positive button closes the dialog.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle(50);
        assertFalse(dialog.isShowing());
        // A finished load hides the store's progress bar, even after an error.
        client.onPageFinished(web, url);
        assertEquals(View.GONE, store.findViewById(R.id.webstore_progressbar).getVisibility());
    }
}
