/*
 * Counts use of each social page when its web view scrolls, and when SocialMediaWebViewClient
 * fires it after a page load. The config's URL is compared with string resources, and the YouTube,
 * Instagram, Twitter and Facebook pages each bump their own SysApplication tracking counter; other
 * URLs do nothing.
 */
package mobi.quarador.music.standard.util;

import quarador.android.a032brycevine.R;

import mobi.quarador.music.standard.ads.BannerAd;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.BrowserConfig;
import mobi.quarador.music.standard.util.extendobject.OnScrollChangedCallback;

final class SocialMediaScrollCallback implements OnScrollChangedCallback {
    final SocialMediaPages outer;
    final BrowserConfig socialMedia;

    SocialMediaScrollCallback(final SocialMediaPages fromOuter,
                               final BrowserConfig fromSocialMedia) {
        this.outer = fromOuter;
        this.socialMedia = fromSocialMedia;
    }

    @Override
    public final void onScrollChanged() {
        if (this.socialMedia.url.equals(this.outer.context
                .getString(R.string.youtube_link))) {
            SysApplication.incrementTrackingCount("R19");

            boolean isAutoRefreshEnabled = this.outer.appData.preferences
                    .getBoolean("isAutorefreshEnabled", true);
            // For the YouTube page, ad auto-refresh is turned off once: the preference defaults to
            // true, and after the banner ad is switched off it is stored as false so later calls
            // skip this block. With no banner ad the preference stays true.
            if (isAutoRefreshEnabled) {
                // turn off ad auto refresh once the video page is used
                BannerAd adContainer = this.outer.application.appModel;
                if (adContainer != null) {
                    adContainer.setAutoRefresh(false);
                    this.outer.appData.preferences.edit()
                            .putBoolean("isAutorefreshEnabled", false).commit();
                }
            }
        } else if (this.socialMedia.url.equals(this.outer.context
                .getString(R.string.instagram_link))) {
            SysApplication.incrementTrackingCount("R20");
        } else if (this.socialMedia.url.equals(this.outer.context
                .getString(R.string.twitter_link))) {
            SysApplication.incrementTrackingCount("R21");
        } else if (this.socialMedia.url.equals(this.outer.context
                .getString(R.string.facebook_link))) {
            SysApplication.incrementTrackingCount("R22");
        }
    }
}
