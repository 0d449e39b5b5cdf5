/*
 * Web view client for the social pages built by SocialMediaPages, driving the surrounding layout
 * as pages load. Play Store links leave the web view for an external viewer. Page start shows a
 * progress bar, while page finish hides it, reveals the view and fires the page's scroll callback
 * for tracking. Views tagged "HistoryUrlPage" also toggle a header and a table of recent sites,
 * and after loading schedule a HistoryCacheRunnable to record the page.
 */
package mobi.quarador.music.standard.util;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TableLayout;

import quarador.android.a032brycevine.R;

import mobi.quarador.music.standard.history.HistoryCache;
import mobi.quarador.music.standard.BrowserConfig;

final class SocialMediaWebViewClient extends WebViewClient {
    final SocialMediaPages outer;
    final BrowserConfig socialMedia;
    final WebView webView;

    SocialMediaWebViewClient(final SocialMediaPages fromOuter,
                              final BrowserConfig fromSocialMedia,
                              final WebView fromWebView) {
        this.outer = fromOuter;
        this.socialMedia = fromSocialMedia;
        this.webView = fromWebView;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        final String scheme = "play.google.com";
        // Any URL containing play.google.com is handed to an ACTION_VIEW intent without history,
        // and returning true stops the web view loading it; other URLs load in place.
        if (url.contains(scheme)) {
            Intent indent = new Intent("android.intent.action.VIEW", Uri
                    .parse(url));
            indent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            this.outer.context.startActivity(indent);
            return true;
        }
        return false;
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {

        super.onPageStarted(view, url, favicon);
        if (view.getParent() != null) {
            // The view's grandparent must be a RelativeLayout holding the progress bar, header and
            // table, or the cast throws ClassCastException.
            Object parentView = view.getParent().getParent();
            if (parentView != null) {
                RelativeLayout layoutView = (RelativeLayout) parentView;
                ProgressBar bar = (ProgressBar) layoutView
                        .findViewById(R.id.webView_pb);
                if (bar != null) {
                    bar.setVisibility(View.VISIBLE);
                }
                // History pages hide their header and table while loading; onPageFinished shows
                // them again for the local link.
                if (this.isHistoryPage(view)) {
                    ((LinearLayout) layoutView
                            .findViewById(R.id.webView_header_layout))
                            .setVisibility(View.GONE);
                    TableLayout tableLayout = (TableLayout) layoutView
                            .findViewById(R.id.webView_table_layout);
                    tableLayout.setVisibility(View.GONE);
                }
            }

        }

    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        ProgressBar bar = null;
        RelativeLayout layoutView = null;
        if (view.getParent() != null) {
            layoutView = (RelativeLayout) view.getParent().getParent();
        }
        if (layoutView != null) {
            bar = (ProgressBar) layoutView.findViewById(R.id.webView_pb);
        }
        if (bar != null) {
            bar.setVisibility(View.GONE);
        }
        // facebookLoaded lives on the shared SocialMediaPages, so the Facebook page is reloaded
        // once per pages object, and the reload's own finish skips this.
        if (this.socialMedia.url.equals(this.outer.context
                .getString(R.string.facebook_link))
                && !this.outer.facebookLoaded) {
            // the Facebook page is loaded a second time, once only
            this.webView.loadUrl(this.socialMedia.url);
            this.outer.facebookLoaded = true;
        }

        // On the history page at the local link, an empty recent list shows the web page itself;
        // otherwise the web view is hidden and the table is filled from HistoryCache.
        if (this.isHistoryPage(view)
                && url.equals(this.outer.context.getString(R.string.local_link))
                && layoutView != null) {
            ((LinearLayout) layoutView
                    .findViewById(R.id.webView_header_layout))
                    .setVisibility(View.VISIBLE);
            final TableLayout tableLayout = (TableLayout) layoutView
                    .findViewById(R.id.webView_table_layout);
            if (HistoryCache.getInstance().getRecentUrls().size() == 0) {
                view.setVisibility(View.VISIBLE);
                tableLayout.setVisibility(View.GONE);
            } else {
                view.setVisibility(View.GONE);
                tableLayout.setVisibility(View.VISIBLE);
                HistoryCache.getInstance().fillHistoryTable(tableLayout,
                        this.socialMedia);
            }
        } else if (!url.equals(this.outer.context
                .getString(R.string.local_youtube_link))) {
            // The local YouTube link skips this branch, so this method leaves that page hidden.
            view.setVisibility(View.VISIBLE);
            if (this.socialMedia.scrollCallback != null) {
                this.socialMedia.scrollCallback.onScrollChanged();
            }
            if (this.isHistoryPage(view)) {
                // The record is made 1000 ms after load, on the shared handler, with this page's
                // view and URL.
                this.outer.handler.postDelayed(new HistoryCacheRunnable(this,
                        view, url), 1000);
            }
        }
    }

    private static boolean isHistoryPage(WebView webView) {
        final String historyUrlPageTag = "HistoryUrlPage";
        return historyUrlPageTag.equals(webView.getTag());
    }

}
