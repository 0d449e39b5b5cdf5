/*
 * The WebView calls onProgressChanged while the store page loads, and each reported value from 0
 * to 100 goes straight to the activity's bar.
 */
package mobi.quarador.music.standard;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Shows the page's load progress in WebStoreViewActivity's progress bar.
 */
final class StoreWebChromeClient extends WebChromeClient {
	final WebStoreViewActivity activity;

	StoreWebChromeClient(WebStoreViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onProgressChanged(WebView view, int newProgress) {
		// The activity's progressBar must be assigned before the first page load.
		activity.progressBar.setProgress(newProgress);
	}
}
