package mobi.quarador.music.standard;

import android.view.View;

/**
 * The browser's home button: loads the url the screen was opened with again.
 */
final class HomeButtonClickListener implements View.OnClickListener {
	final WebViewActivityNew activity;
	final String url;

	HomeButtonClickListener(WebViewActivityNew activity, String url) {
		this.activity = activity;
		this.url = url;
	}

	@Override
	public final void onClick(View v) {
		activity.webView.loadUrl(url);
	}
}
