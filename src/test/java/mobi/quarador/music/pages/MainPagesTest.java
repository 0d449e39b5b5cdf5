/*
 * Checks the pages of the main pager. Web pages show browser buttons and a progress bar, count
 * scrolls under the tracking code R21, and open store links outside the app. The history page
 * offers search suggestions, opens its newest thumbnail and runs searches. Swiping pauses the web
 * view left behind and resumes the one shown. The pager wraps from its first page to its
 * second-last and from its last page to its second. Pages are found and reached with the PagesRun
 * helpers.
 */
package mobi.quarador.music.pages;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import mobi.quarador.music.standard.BrowserConfig;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.mainView.actions.SharingPagerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import quarador.android.a032brycevine.R;
import standin.PagesPaths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The pages of the main pager: album, web, history, and swiping between them. */
@RunWith(RobolectricTestRunner.class)
public class MainPagesTest extends PagesRun {

    /**
     * A code that was never tracked counts as 0 rather than null.
     */
    static int tracked(String code) {
        Integer n = SysApplication.trackingCounts.get(code);
        return n == null ? 0 : n;
    }

    @Test
    public void webPage_navigatesAndOpensStoreLinksOutside() throws Exception {
        launch();
        int p = webPage(R.string.twitter_link);
        show(p);
        BrowserConfig config = config(p);
        ShadowWebView web = shadowOf(config.webView);
        // On a web page the footer hides and the home, back and forward buttons show.
        assertEquals(View.GONE, activity.findViewById(R.id.footer_layout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnBrowserHome).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnBrowserBack).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnBrowserForward).getVisibility());

        View progress = ((View) config.webView.getParent().getParent()).findViewById(R.id.webView_pb);
        // The progress bar shows until a page finishes loading.
        assertEquals(View.VISIBLE, progress.getVisibility());
        int scrolls = tracked("R21");
        // One scroll adds one R21 count.
        config.webView.scrollTo(0, 40);
        assertEquals(scrolls + 1, tracked("R21"));

        web.performSuccessfulPageLoadClientCallbacks(); // pages load from now on
        config.webView.loadUrl("http://127.0.0.1/twitter/BryceVine/status/1");
        settle(100);
        assertEquals(View.GONE, progress.getVisibility());
        assertEquals(scrolls + 2, tracked("R21")); // a finished load counts as a scroll
        web.setCanGoBack(true);
        activity.findViewById(R.id.btnBrowserBack).performClick();
        assertEquals(1, web.getGoBackInvocations());
        activity.findViewById(R.id.btnBrowserHome).performClick();
        // Home reloads the page's configured address.
        assertEquals(config.url, web.getLastLoadedUrl());

        String store = "https://play.google.com/store/apps/details?id=quarador.android.a033vinesisters";
        // The client returns true for a Play Store link, taking over the load and starting an
        // ACTION_VIEW for the link from the application context instead.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(config.webView, store));
        Intent outside = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals(store, outside.getDataString());
    }

    @Test
    public void historyPage_suggestsSearchesAndOpensThumbnails() throws Exception {
        launch();
        int p = webPage(R.string.local_link);
        show(p);
        View page = page(p);
        BrowserConfig config = config(p);

        AutoCompleteTextView search = (AutoCompleteTextView) page.findViewById(R.id.webView_search);
        search.setText("bryce");
        settle(1000);
        search.setText("bryce v"); // the list filters the suggestions that came for the text before
        settle(1000);
        // Only the latest text, "bryce v", was the last query, and its four suggestions begin with
        // "bryce vine".
        assertEquals("bryce v", PagesPaths.queries.get(PagesPaths.queries.size() - 1));
        assertEquals(4, search.getAdapter().getCount());
        assertEquals("bryce vine", search.getAdapter().getItem(0));

        TextView newest = (TextView) page.findViewById(R.id.table_tv1);
        // The newest history thumbnail is labelled with the host it came from.
        assertEquals("127.0.0.1", newest.getText().toString());
        newest.performClick();
        String opened = shadowOf(config.webView).getLastLoadedUrl();
        assertTrue(opened, opened.startsWith("http://127.0.0.1/"));

        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        String searched = shadowOf(config.webView).getLastLoadedUrl();
        // The search URL encodes the space in "bryce v" as %20.
        assertTrue(searched, searched.endsWith("search?q=bryce%20v"));
    }

    @Test
    public void swiping_pausesThePageLeftAndResumesThePageShown() throws Exception {
        launch();
        int twitter = webPage(R.string.twitter_link);
        int facebook = webPage(R.string.facebook_link);
        show(twitter);
        assertTrue(shadowOf(config(twitter).webView).wasOnResumeCalled());
        show(facebook);
        assertTrue(shadowOf(config(twitter).webView).wasOnPauseCalled());
        assertTrue(shadowOf(config(facebook).webView).wasOnResumeCalled());
        // Two pages past Facebook the footer returns and the home button hides, as asserted below.
        show(facebook + 2);
        assertTrue(shadowOf(config(facebook).webView).wasOnPauseCalled());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.footer_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.btnBrowserHome).getVisibility());
    }

    @Test
    public void swiping_wrapsAroundFromFirstToLastAndBack() throws Exception {
        launch();
        ViewPager pager = pager();
        int last = pager.getAdapter().getCount() - 1;
        show(0);
        // Reaching item 0 jumps the pager to last - 1, which carries the same name; with 6 pages,
        // last is 5 and show(0) ends on 4.
        assertEquals(last - 1, pager.getCurrentItem());
        assertEquals(SharingPagerManager.songImageList.get(0).get("name"), SharingPagerManager.songImageList.get(last - 1).get("name"));
        show(last);
        // Reaching the last item jumps the pager to item 1, which carries the same name as the
        // last.
        assertEquals(1, pager.getCurrentItem());
        assertEquals(SharingPagerManager.songImageList.get(last).get("name"), SharingPagerManager.songImageList.get(1).get("name"));
    }
}
