/*
 * Routes link taps in WebViewActivityNew: Google sign-in and Facebook pages load in the same web
 * view, and any other address is handed to an external viewer. It also reveals the web view, which
 * stays hidden until its first page finishes, and hides the progress bar.
 */
package mobi.quarador.music.standard;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class NewWebViewClient extends WebViewClient {
	final WebViewActivityNew activity;
	
	NewWebViewClient(WebViewActivityNew activity) {
		this.activity = activity;
	}
	
	@Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
    	// Google and Facebook pages stay in this view; other links open externally.
    	if (url.startsWith("https://accounts.google.com") || 
    	    url.startsWith("https://plus.google.com")  ||
    		url.startsWith("https://www.facebook.com") ||
    		url.startsWith("https://m.facebook.com"))
    	{
    		// Returning true below stops the web view from loading the URL itself, so this
    		// explicit load is what keeps these pages in place.
    		activity.webView.loadUrl(url);
    	}
    	else
    	{
    		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    		// NO_HISTORY keeps the launched activity out of the back stack once the user leaves
    		// it.
    		intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
    		activity.startActivity(intent);	
    	}
        return true;   
    }
	
	@Override
	public final void onPageFinished(WebView view, String url) {
		activity.webView.setVisibility(View.VISIBLE);
		activity.progressBar.setVisibility(View.GONE);
	}
	
	@Override 
	public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
	}
}
