package mobi.quarador.music.pages;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;

import mobi.quarador.music.AppRun;
import mobi.quarador.music.standard.BrowserConfig;
import mobi.quarador.music.standard.MainActivity;
import mobi.quarador.music.standard.mainView.actions.SharingPagerManager;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import quarador.android.a032brycevine.R;
import standin.PagesPaths;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the page tests share: the app started as its launcher starts it, and its pages. */
public abstract class PagesRun extends AppRun {

    /** An app installed on the device that takes shared images and text. */
    static final ComponentName CHAT = new ComponentName("com.example.chat", "com.example.chat.ShareActivity");

    ActivityController<MainActivity> controller;
    MainActivity activity;

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** Launches the app from its launcher and lets its start (and the content sync) run. */
    MainActivity launch() throws InterruptedException {
        controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        activity = controller.setup().visible().get();
        activity.onWindowFocusChanged(true);
        settle(2500);
        return activity;
    }

    @After
    public void close() throws InterruptedException {
        if (controller != null) {
            controller.pause().stop().destroy();
            settle(200);
        }
    }

    /** The content server starts with no songs or videos of its own. */
    @Before
    public void emptyContentServer() {
        PagesPaths.songs.clear();
        PagesPaths.videos.clear();
    }

    /** The device has a chat app installed that takes shared images and text. */
    @Before
    public void installShareApp() {
        org.robolectric.shadows.ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.addActivityIfNotPresent(CHAT);
        for (String type : new String[] {"image/*", "text/plain"}) {
            IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            try {
                filter.addDataType(type);
            } catch (IntentFilter.MalformedMimeTypeException e) {
                throw new IllegalStateException(e);
            }
            pm.addIntentFilterForActivity(CHAT, filter);
        }
    }

    /** Picks the chat app in the album page's image share popup; returns the share intent. */
    Intent shareThroughPopup(View albumPage) {
        return shareThroughPopup(albumPage, R.id.main_image);
    }

    /** Taps the image or the lyrics (tapped), then the right button, and picks the chat app in its popup. */
    Intent shareThroughPopup(View albumPage, int tapped) {
        albumPage.findViewById(tapped).performClick();
        albumPage.findViewById(R.id.shareTo).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        GridView grid = (GridView) popup.getContentView().findViewById(R.id.gridview);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        return shadowOf(activity).getNextStartedActivity();
    }

    static double hearts() {
        return Double.parseDouble(prefs().getString("Hearts", "0"));
    }

    static ViewPager pager() {
        return SharingPagerManager.pager;
    }

    /** Swipes page by page to page p, as the user does (the page change listener runs each time). */
    static void show(int p) throws InterruptedException {
        while (pager().getCurrentItem() != p) {
            int at = pager().getCurrentItem();
            int next = at + (p > at ? 1 : -1);
            pager().setCurrentItem(next, true);
            settle(100);
            if (next == 0 || next == pager().getAdapter().getCount() - 1) {
                break; // the pager wraps around there
            }
            if (pager().getCurrentItem() == at) {
                throw new AssertionError("stuck at page " + at);
            }
        }
    }

    /** The view of page p while the pager holds it. */
    View page(int p) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.getArguments() != null && f.getArguments().getInt("val", -1) == p && f.getView() != null) {
                return f.getView();
            }
        }
        throw new AssertionError("page " + p + " not shown");
    }

    /** The index of the first web page whose address is the string resource id. */
    int webPage(int urlRes) {
        String url = activity.getString(urlRes);
        for (int i = 0; i < SharingPagerManager.songImageList.size(); i++) {
            BrowserConfig c = (BrowserConfig) SharingPagerManager.songImageList.get(i).get("socialMedia");
            if (c != null && url.equals(c.url)) {
                return i;
            }
        }
        throw new AssertionError("no page " + url);
    }

    static BrowserConfig config(int p) {
        return (BrowserConfig) SharingPagerManager.songImageList.get(p).get("socialMedia");
    }
}
