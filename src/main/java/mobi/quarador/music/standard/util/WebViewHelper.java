/*
 * Builds an iframe embed string for a video id and applies one fixed set of settings to a WebView.
 */
package mobi.quarador.music.standard.util;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

public final class WebViewHelper {
    public static String buildYouTubeEmbed(final String youtubeId) {
        // A null or empty id yields "" rather than an iframe with no id.
        if (youtubeId != null && !"".equals(youtubeId)) {
            // The query turns off player controls and video info, and the frame fills its
            // container.
            return "<iframe width=100%  height=100%  src=\"" + "http://www.youtube.com/embed/" + youtubeId + "?controls=0&showinfo=0\" " + "frameBorder=\"0\" ></iframe>";
        } else {
            return "";
        }
    }

    public static void setupWebView(final WebView webView) {
        // Rendering goes through a software layer instead of hardware.
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.getSettings().setJavaScriptEnabled(true); // enable javascript
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setLoadWithOverviewMode(true);
        // A plain WebChromeClient replaces any client set earlier, such as a
        // FullscreenChromeClient.
        webView.setWebChromeClient(new WebChromeClient());
    }
}
