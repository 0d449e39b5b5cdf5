/*
 * Swaps a WebView's page layout for a full-screen custom view and back, storing the shown view,
 * its container, the hidden layout and the callback on the owning SocialMediaPages so
 * onHideCustomView can undo exactly what onShowCustomView did. Only one custom view is shown at a
 * time; a second request is refused at once through its own callback.
 */
package mobi.quarador.music.standard.util;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import quarador.android.a032brycevine.R;

final class FullscreenChromeClient extends WebChromeClient {

	private WebView webView;
	final SocialMediaPages owner;

	FullscreenChromeClient(SocialMediaPages owner, WebView webView) {
		this.owner = owner;
		this.webView = webView;
	}

	@Override
	public final void onProgressChanged(WebView view, int progress) {
	}

	@Override
	public final void onShowCustomView(View view, CustomViewCallback callback) {
		if (owner.view != null) {
			callback.onCustomViewHidden();
			return;
		} else {
			// Requires the WebView to sit three parents below a RelativeLayout that contains both
			// R.id.webView_main_layout and R.id.webView_frameLayout; any other hierarchy fails the
			// cast or the lookups.
			RelativeLayout webview_layout = (RelativeLayout) webView.getParent().getParent().getParent();
			owner.layout = (RelativeLayout) webview_layout.findViewById(R.id.webView_main_layout);
			owner.layout.setVisibility(View.GONE);

			owner.customViewContainer = (FrameLayout) webview_layout.findViewById(R.id.webView_frameLayout);
			owner.customViewContainer.setBackgroundResource(android.R.color.black);

			owner.customViewContainer.addView(view);
			owner.view = view;
			owner.customViewCallback = callback;
			owner.customViewContainer.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public final void onHideCustomView() {
		// With nothing shown there is nothing to undo, which also makes repeated hide calls
		// harmless.
		if (owner.view == null)
			return;
		owner.view.setVisibility(View.GONE);
		owner.customViewContainer.removeView(owner.view);
		owner.view = null;
		owner.customViewContainer.setVisibility(View.GONE);
		// The callback is told only after the view has left the container, and the page layout is
		// shown again last.
		owner.customViewCallback.onCustomViewHidden();
		owner.layout.setVisibility(View.VISIBLE);
	}
}
