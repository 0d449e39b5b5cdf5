/*
 * Reveals the store page in WebStoreViewActivity once loading finishes and hides its progress bar.
 * On a load error it shows an alert whose OK button is handled by StoreErrorDismissListener.
 */
package mobi.quarador.music.standard;

import android.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import quarador.android.a032brycevine.R;

/*************************************************************
 * Web view client that shows the store page once it has
 * loaded and reports load errors.
 *************************************************************/
 final class StoreWebViewClient extends WebViewClient {
	final WebStoreViewActivity activity;
	
	StoreWebViewClient(WebStoreViewActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onPageFinished(WebView view, String url) {
		activity.webView.setVisibility(View.VISIBLE);
		activity.progressBar.setVisibility(View.GONE);
	}
	
	@Override 
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        
        // Showing a dialog on a finishing activity can fail with a bad window token, so errors
        // that arrive during shutdown show no alert.
        if (!activity.isFinishing()) {
	        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
	        alertDialog.setMessage(activity.getString(R.string.webstore_received_error)).setPositiveButton("ok",
	        		new StoreErrorDismissListener(this));
	
	        alertDialog.create();
	        alertDialog.show();
        }
    }
}
