/*
 * The WebView calls onProgressChanged while a page loads, and each reported value from 0 to 100
 * goes straight to the activity's bar.
 */
package mobi.quarador.music.standard;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Shows the page's load progress in WebViewActivityNew's progress bar.
 */
final class NewWebChromeClient extends WebChromeClient {
	final WebViewActivityNew activity;

	NewWebChromeClient(WebViewActivityNew activity) {
		this.activity = activity;
	}

	@Override
	public final void onProgressChanged(WebView view, int newProgress) {
		// The activity's progressBar must be assigned before the first page load.
		activity.progressBar.setProgress(newProgress);
	}
}
