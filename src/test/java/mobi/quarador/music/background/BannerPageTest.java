/*
 * Exercises the banner library's cross-promotion page, both from the app's bundled layout and from
 * a remote setting served by the test server. The local test reads pages straight from
 * LocalBannerLoader. Each remote test first registers image files and a banner setting JSON in
 * BackgroundPaths, then starts BannerLoader and waits until the "banner_pref" preferences show the
 * setting was parsed, or, on failure, that no banner list was kept. Only after that wait does it
 * set Tracker.stage and build a BannerView, so the loader's work is finished before the view is
 * made.
 */
package mobi.quarador.music.background;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.velrivio.banner_system.BannerConfig;
import com.velrivio.banner_system.BannerView;
import com.velrivio.banner_system.layout.BannerGroup;
import com.velrivio.banner_system.layout.BannerItem;
import com.velrivio.banner_system.layout.BannerLoader;
import com.velrivio.banner_system.layout.LayoutFormat;
import com.velrivio.banner_system.task.LocalBannerLoader;
import com.velrivio.dev.Tracker;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import mobi.quarador.music.AppRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.BackgroundPaths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The cross-promotion page of com.velrivio.banner_system. */
@RunWith(RobolectricTestRunner.class)
public class BannerPageTest extends AppRun {

    /**
     * Base of every link in the bundled layout; each local banner's url is this plus a name such
     * as "small", "full", "middle", "big1" or "big2".
     */
    private static final String APPS = "http://127.0.0.1/apps/";

    private static Application app() {
        return (Application) RuntimeEnvironment.getApplication();
    }

    /**
     * Collects each banner's link in order and fails at once if any banner has no image, so every
     * layout check also proves the images were loaded.
     */
    private static List<String> urls(List<BannerItem> items) {
        List<String> urls = new ArrayList<String>();
        for (BannerItem item : items) {
            assertNotNull(item.image);
            urls.add(item.url);
        }
        return urls;
    }

    @Test
    public void localPageLayoutIsStoredAndReadBackForBothOrientations() {
        // Builds pages from the app's own layout with no network; getBannerPage takes a page
        // number and then an orientation, 1 for portrait and 2 for landscape.
        LocalBannerLoader local = new LocalBannerLoader(app());

        // Portrait (1): every page one column.
        BannerGroup page = local.getBannerPage(1, 1);
        assertEquals(LayoutFormat.FORMAT_ONE_COLUMN, page.format);
        assertEquals(Arrays.asList(APPS + "small"), urls(page.banners));
        assertEquals(Arrays.asList(APPS + "full"), urls(local.getBannerPage(2, 1).banners));
        assertEquals(Arrays.asList(APPS + "full"), urls(local.getBannerPage(7, 1).banners));
        assertEquals(Arrays.asList(APPS + "middle"), urls(local.getBannerPage(8, 1).banners));
        // Landscape (2): cross-selling from the middle banners, the more page in two columns.
        assertEquals(Arrays.asList(APPS + "middle"), urls(local.getBannerPage(2, 2).banners));
        // Page 8 in landscape is the two-column page. The big banners in the first column are
        // compared as a set because the test does not fix their order.
        page = local.getBannerPage(8, 2);
        assertEquals(LayoutFormat.FORMAT_TWO_COLUMN, page.format);
        assertEquals(new HashSet<String>(Arrays.asList(APPS + "big1", APPS + "big2")), new HashSet<String>(urls(page.pairsByColumn.first)));
        assertEquals(Arrays.asList(APPS + "middle"), urls(page.pairsByColumn.second));
    }

    @Test
    public void remotePageIsFetchedWithItsImagesShownAndOpensTheLink() throws Exception {
        byte[] png;
        // The remote images reuse a bundled PNG so that real image bytes are served; readAllBytes
        // needs Java 9 or later.
        try (InputStream in = app().getAssets().open("banners/banner_middle.png")) {
            png = in.readAllBytes();
        }
        BackgroundPaths.files.put("remote1.png", png);
        BackgroundPaths.files.put("remote2.png", png);
        // The setting is keyed by "<package>.json" and points its links at the test server; with
        // two image names the list below ends up holding two banners.
        BackgroundPaths.bannerSettings.put(app().getPackageName() + ".json",
                BackgroundPaths.bannerSetting(server.url(), "remote1.png", "remote2.png"));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        BannerConfig.loader = BannerLoader.getInstance(activity);
        Waits.until(() -> activity.getSharedPreferences("banner_pref", 0).getInt("ParseStatus_0", 0) == 1);
        // Picks the page the view shows, set only after the parse has finished.
        Tracker.stage = 2;
        BannerView view = new BannerView(activity);
        activity.setContentView(view.getView());
        settle(500);

        // The view's first child is its root, and the root's second child is the banner list;
        // these indexes follow the view's layout and break if it changes.
        ViewGroup root = (ViewGroup) view.getChildAt(0);
        ListView list = (ListView) root.getChildAt(1);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(server.url() + "/apps/2", ((BannerItem) list.getAdapter().getItem(1)).url);
        assertNotNull(((BannerItem) list.getAdapter().getItem(1)).image);
        assertNotNull(view.getCloseBotton());
        // Clearing earlier starts means the next started activity comes from this click alone.
        shadowOf(app()).clearNextStartedActivities();
        shadowOf(list).performItemClick(1);
        Intent opened = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(server.url() + "/apps/2", opened.getDataString());
        // The click also sends a landing ping carrying id 25811, the tracker's package and device
        // id, and the clicked page id.
        assertTrue(BackgroundPaths.landingPings.contains("id=25811&packageName=" + Tracker.packageName
                + "&deviceId=" + Tracker.deviceId + "&pageId=2"));
    }

    @Test
    public void aRemotePageInTwoColumnsShowsInPortraitToo() throws Exception {
        try (InputStream in = app().getAssets().open("banners/banner_middle.png")) {
            BackgroundPaths.files.put("remote1.png", in.readAllBytes());
        }
        // Inserting an empty list at the front of bannerInfosList moves the one real list into
        // second place; the test only checks that the view still builds in portrait and has its
        // close button.
        BackgroundPaths.bannerSettings.put(app().getPackageName() + ".json", BackgroundPaths.bannerSetting(server.url(), "remote1.png")
                .replace("\"bannerInfosList\":[[", "\"bannerInfosList\":[[],["));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        BannerConfig.loader = BannerLoader.getInstance(activity);
        Waits.until(() -> activity.getSharedPreferences("banner_pref", 0).getInt("ParseStatus_0", 0) == 1);
        Tracker.stage = 2;
        BannerView view = new BannerView(activity);
        activity.setContentView(view.getView());
        settle(500);
        assertNotNull(view.getCloseBotton());
    }

    @Test
    public void whenARemoteImageFailsTheLocalPageIsShown() throws Exception {
        // Landscape qualifiers give the two-column layout checked below.
        RuntimeEnvironment.setQualifiers("+land");
        BackgroundPaths.bannerSettings.put(app().getPackageName() + ".json",
                BackgroundPaths.bannerSetting(server.url(), "missing.png"));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        BannerConfig.loader = BannerLoader.getInstance(activity);
        // No file is registered under this name, so the image fetch fails; the wait ends once the
        // request was made and no banner list is stored for slot 0.
        Waits.until(() -> BackgroundPaths.fetched.contains("/bannerimg/missing.png")
                && !activity.getSharedPreferences("banner_pref", 0).contains("BannerList_0"));
        assertTrue(BackgroundPaths.fetched.contains("/bannerimg/missing.png"));
        assertEquals(-1, activity.getSharedPreferences("banner_pref", 0).getInt("BannerSlot", -1));
        assertEquals("", activity.getSharedPreferences("banner_pref", 0).getString("BannerList_0", ""));
        Tracker.stage = 8;
        BannerView view = new BannerView(activity);
        activity.setContentView(view.getView());
        settle(300);

        // The body is the root's second child. Its first child holds the big banners and its
        // second the list of middle banners, the same as the local page 8 in landscape.
        ViewGroup body = (ViewGroup) ((ViewGroup) view.getChildAt(0)).getChildAt(1);
        View topLeft = ((ViewGroup) body.getChildAt(0)).getChildAt(0);
        shadowOf(app()).clearNextStartedActivities();
        topLeft.performClick();
        String link = shadowOf(app()).getNextStartedActivity().getDataString();
        // Either big banner may land top left, so both links are accepted.
        assertTrue(link, link.equals(APPS + "big1") || link.equals(APPS + "big2"));
        ListView list = (ListView) ((ViewGroup) body.getChildAt(1)).getChildAt(0);
        assertEquals(APPS + "middle", ((BannerItem) list.getAdapter().getItem(0)).url);
    }
}
