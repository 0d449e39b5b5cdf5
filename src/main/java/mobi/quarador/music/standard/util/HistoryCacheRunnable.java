/*
 * Records a just-loaded web page in HistoryCache's recent list, run after a delay by
 * SocialMediaWebViewClient. Only URLs starting with "http" whose HistoryItem has a screenshot are
 * kept, with one entry per domain. A page from a known domain replaces that entry and deletes its
 * old shot, and a new domain is appended after evicting the oldest entry when needed. Both paths
 * set usingDefaults to true.
 */
package mobi.quarador.music.standard.util;

import android.webkit.WebView;

import mobi.quarador.music.standard.history.HistoryCache;
import mobi.quarador.music.standard.history.HistoryItem;

final class HistoryCacheRunnable implements Runnable {
    final SocialMediaWebViewClient outer;
    final WebView view;
    final String url;

    HistoryCacheRunnable(final SocialMediaWebViewClient fromOuter,
            final WebView fromView, final String fromUrl) {
        outer = fromOuter;
        view = fromView;
        url = fromUrl;
    }

    @Override
    public final void run() {
        HistoryCache cache = HistoryCache.getInstance();
        WebView webview = this.view;
        String homepage = this.url;
        if (homepage.startsWith("http")) {
            final HistoryItem item = new HistoryItem(webview, homepage);
            if (item.hasShot) {
                // check and ensure single entry for domain
                int urlCount = cache.recentUrls.size();
                for (int i = 0; i < urlCount; i++) {
                    final HistoryItem cursor = cache.recentUrls.get(i);
                    if (item.domain.equals(cursor.domain)) {
                        cursor.deleteShot();
                        // now replace it with the newly loaded item
                        // to update the screen shot
                        cache.recentUrls.set(i, item);
                        cache.usingDefaults = true;
                        return;
                    }
                }
                // at this point we have a new domain, so we need
                // to make room
                if (cache.recentUrls.size() > 6) {
                    HistoryItem oldest = cache.recentUrls.get(0);
                    oldest.deleteShot();
                    cache.recentUrls.remove(oldest);
                }
                cache.recentUrls.add(item);
                cache.usingDefaults = true;
            }
        }
    }
}
