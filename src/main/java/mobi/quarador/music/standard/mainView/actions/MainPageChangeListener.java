/*
 * Keeps the main screen in step with the pager, working entirely through static fields of
 * SharingPagerManager and MainActivity. Each selection records the page, then reads that page's
 * map in songImageList. Ad pages only get the navigation reset. Other pages get their footer, ads
 * and browser buttons from setupNavigation, then a white-label override, restored auto refresh,
 * the previous WebView paused and the new one resumed, demo hints retired, edge pages redirected
 * to their inner copies, and the keyboard hidden for every page's search field.
 */
package mobi.quarador.music.standard.mainView.actions;

import android.content.pm.ActivityInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import quarador.android.a032brycevine.R;

import mobi.quarador.music.standard.MainActivity;
import mobi.quarador.music.standard.ads.BannerAd;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.browser.BrowserNavigator;
import mobi.quarador.music.standard.BrowserConfig;
import mobi.quarador.music.standard.util.CallerLogger;

final class MainPageChangeListener extends ViewPager.SimpleOnPageChangeListener
{
    private MainPageChangeListener(SharingPagerManager sharingpagermanager)
    {
        super();
        owner = sharingpagermanager;
    }

    /**
     * The byte argument is ignored; this is the package-visible way to build the listener.
     */
    MainPageChangeListener(SharingPagerManager sharingpagermanager, byte byte0)
    {
        this(sharingpagermanager);
    }

    /**
     * Runs for page index position after the base class handling. Ad pages only get the
     * navigation reset, and everything below is skipped for them.
     */
    public final void onPageSelected(int position)
    {
        super.onPageSelected(position);
        // Recorded before the ad check, so ad pages update currentPage too.
        SharingPagerManager.currentPage = position;
        CallerLogger.logCallerName();
        // songImageList needs a map for every pager position, and any non-null "PagerAds" value
        // marks an ad page.
        if(SharingPagerManager.songImageList.get(position).get("PagerAds") != null)
            setupNavigation(false, null);
        else
        {
            // Only landscape is changed, back to portrait; other requested orientations are left
            // alone.
            if(SharingPagerManager.activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
                SharingPagerManager.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            // Values under "socialMedia" must be BrowserConfig or the cast fails. A missing one
            // makes this a plain page, with the footer shown and no browser listeners set.
            BrowserConfig pageConfig = (BrowserConfig)SharingPagerManager.songImageList.get(position).get("socialMedia");
            if(pageConfig == null)
                setupNavigation(false, null);
            else
                setupNavigation(true, pageConfig);
            // The presence of the key decides, not its value. This runs after setupNavigation, so
            // its footer, ads, height and Home listener override the ones setupNavigation set.
            if(SharingPagerManager.songImageList.get(position).containsKey("whiteLabelSocialMedia"))
            {
                ((MainActivity)SharingPagerManager.activity).footerVisibleFlag = true;
                SharingPagerManager.activity.findViewById(R.id.btnMore).setVisibility(View.VISIBLE);
                SharingPagerManager.activity.findViewById(R.id.footer_layout).setVisibility(View.GONE);
                MainActivity.adsLayout.setVisibility(View.GONE);
                // The main layout takes the space of both the drawer and the hidden ads.
                SharingPagerManager.setMainLayoutHeight(MainActivity.drawerHeight + MainActivity.adsLayoutHeight);
                ImageButton homeButton = (ImageButton)SharingPagerManager.activity.findViewById(R.id.btnBrowserHome);
                homeButton.setVisibility(View.VISIBLE);
                homeButton.setOnClickListener(new android.view.View.OnClickListener() {

                    public final void onClick(View view)
                    {
                        SharingPagerManager.fetchSocialData();
                    }

                });
            } else
            {
                ((MainActivity)SharingPagerManager.activity).footerVisibleFlag = false;
                // Each link in the chain is null-checked, so playback is paused only when a player
                // exists and is playing.
                if(SharingPagerManager.socialMediaAdapter != null && SharingPagerManager.socialMediaAdapter.mediaPlayer != null && SharingPagerManager.socialMediaAdapter.mediaPlayer.isPlaying())
                    SharingPagerManager.socialMediaAdapter.pause();
            }
            // Auto refresh is turned back on only when a banner exists; without one the preference
            // stays false.
            if(!SharingPagerManager.prefs.getBoolean("isAutorefreshEnabled", true))
            {
                BannerAd bannerAd = SharingPagerManager.app.appModel;
                if(bannerAd != null)
                {
                    bannerAd.setAutoRefresh(true);
                    SharingPagerManager.prefs.edit().putBoolean("isAutorefreshEnabled", true).commit();
                }
            }
            // webViewHolder tracks the browser page being shown. Reselecting the same page pauses
            // its WebView here and resumes it just below.
            BrowserConfig previousConfig = ((MainActivity)SharingPagerManager.activity).webViewHolder;
            if(previousConfig != null)
                previousConfig.webView.onPause();
            ((MainActivity)SharingPagerManager.activity).webViewHolder = pageConfig;
            if(pageConfig != null)
            {
                // Progress under 100 means the page is still loading, so the spinner held in the
                // layout two levels above the WebView is shown again.
                if(pageConfig.webView.getProgress() < 100)
                {
                    RelativeLayout pageLayout = (RelativeLayout)pageConfig.webView.getParent().getParent();
                    if(pageLayout != null)
                    {
                        ProgressBar progressBar = (ProgressBar)pageLayout.findViewById(R.id.webView_pb);
                        if(progressBar != null)
                            progressBar.setVisibility(View.VISIBLE);
                    }
                }
                pageConfig.webView.onResume();
            }
            // On the first selection after first_time_open was set, only that flag is cleared and
            // the demo arrows stay. The next selection hides them and sets both flags, so later
            // selections skip both branches.
            if(SharingPagerManager.prefs.getBoolean("first_time_open", false))
            {
                SharingPagerManager.prefsEditor.putBoolean("first_time_open", false);
                SharingPagerManager.prefsEditor.apply();
            } else
            if(!SharingPagerManager.prefs.getBoolean("temp_image_demo_right_gone", false))
            {
                SharingPagerManager.imageDemoLeft.setVisibility(View.GONE);
                SharingPagerManager.imageDemoRight.setVisibility(View.GONE);
                SharingPagerManager.prefsEditor.putBoolean("image_demo_right_gone", true);
                SharingPagerManager.prefsEditor.putBoolean("temp_image_demo_right_gone", true);
                SharingPagerManager.prefsEditor.apply();
            }
            // Wrap around when the first or last page is reached
            int lastIndex = -1 + SharingPagerManager.pagerAdapter.getCount();
            // With c() at 6, lastIndex is 5: index 0 jumps to 4 and index 5 jumps to 1, without
            // animation.
            if(position == 0)
                SharingPagerManager.pager.setCurrentItem(lastIndex - 1, false);
            else
            if(position == lastIndex)
                SharingPagerManager.pager.setCurrentItem(1, false);
            // setCurrentItem above re-enters onPageSelected for the inner page; once that returns,
            // this loop still runs for the edge page.
            int pageCount = SharingPagerManager.songImageList.size();
            for(int index = 0; index < pageCount; index++)
            {
                // Every page is visited, not only the selected one, so no search field keeps focus
                // or the keyboard.
                BrowserConfig config = (BrowserConfig)SharingPagerManager.songImageList.get(index).get("socialMedia");
                if(config != null && config.rootView != null)
                {
                    AutoCompleteTextView searchField = (AutoCompleteTextView)config.rootView.findViewById(R.id.webView_search);
                    if(searchField != null)
                    {
                        ((InputMethodManager)SharingPagerManager.activity.getSystemService("input_method")).hideSoftInputFromWindow(searchField.getWindowToken(), 0);
                        searchField.clearFocus();
                    }
                }
            }

        }
    }

    /**
     * browserPage true sets up a browser page: footer hidden, Home shown, and Back, Forward and
     * Home bound to config. With browserPage false no listeners are set, and earlier ones stay
     * attached.
     */
    private void setupNavigation(boolean browserPage, final BrowserConfig config)
    {
        // Shown on every call, whatever the page type.
        SharingPagerManager.activity.findViewById(R.id.btnMore).setVisibility(View.VISIBLE);
        View view = SharingPagerManager.activity.findViewById(R.id.footer_layout);
        int footerVisibility;
        if(browserPage)
            footerVisibility = View.GONE;
        else
            footerVisibility = View.VISIBLE;
        view.setVisibility(footerVisibility);
        ImageButton backButton = (ImageButton)SharingPagerManager.activity.findViewById(R.id.btnBrowserBack);
        ImageButton forwardButton = (ImageButton)SharingPagerManager.activity.findViewById(R.id.btnBrowserForward);
        ImageButton homeButton = (ImageButton)SharingPagerManager.activity.findViewById(R.id.btnBrowserHome);
        int homeVisibility;
        if(browserPage)
            homeVisibility = View.VISIBLE;
        else
            homeVisibility = View.GONE;
        homeButton.setVisibility(homeVisibility);
        // config.url must be non-null here. YouTube pages hide the ads and take their space;
        // other pages show ads and use only the drawer height.
        if(config != null && (config.url.equals(SharingPagerManager.activity.getString(R.string.youtube_link)) || config.url.equals(SharingPagerManager.activity.getString(R.string.local_youtube_link))))
        {
            MainActivity.adsLayout.setVisibility(View.GONE);
            SharingPagerManager.setMainLayoutHeight(MainActivity.adsLayoutHeight + MainActivity.drawerHeight);
        } else
        {
            MainActivity.adsLayout.setVisibility(View.VISIBLE);
            SharingPagerManager.setMainLayoutHeight(MainActivity.drawerHeight);
        }
        if(config != null && config.navigator != null)
        {
            // updateButtons runs for any page that has a navigator, before the listeners are
            // replaced.
            config.navigator.updateButtons();
            // Local YouTube pages hide Home even though it was just made visible.
            if(config.url.equals(SharingPagerManager.activity.getString(R.string.local_youtube_link)))
                homeButton.setVisibility(View.GONE);
        }
        if(browserPage)
        {
            // Fresh listeners capture this config and replace any that were set for an earlier
            // page.
            backButton.setOnClickListener(new android.view.View.OnClickListener() {

                public final void onClick(View view)
                {
                    if(config != null && config.navigator != null)
                        config.navigator.goBack();
                }

            });
            forwardButton.setOnClickListener(new android.view.View.OnClickListener() {

                public final void onClick(View view)
                {
                    if(config != null && config.navigator != null)
                    {
                        BrowserNavigator navigator = config.navigator;
                        (new StringBuilder("goForward - CurrentUrl: ")).append(navigator.webView.getUrl());
                        // Forward acts only if the WebView has a forward entry; otherwise the tap
                        // does nothing.
                        if(navigator.webView.canGoForward())
                            navigator.webView.goForward();
                    }
                }

            });
            homeButton.setOnClickListener(new android.view.View.OnClickListener() {

                public final void onClick(View view)
                {
                    // Counted on every tap, even when there is no navigator.
                    SysApplication.incrementTrackingCount("R11");
                    if(config != null && config.navigator != null)
                    {
                        BrowserNavigator navigator = config.navigator;
                        (new StringBuilder("goHome - CurrentUrl: ")).append(navigator.webView.getUrl());
                        // Reloads the navigator's own url, then clears the back and forward list.
                        navigator.webView.loadUrl(navigator.url);
                        navigator.webView.clearHistory();
                    }
                }

            });
        }
    }

    final SharingPagerManager owner;
}
