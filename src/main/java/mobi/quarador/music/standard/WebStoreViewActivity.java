/*
 * Shows the web page named by the url extra with JavaScript enabled, using StoreWebViewClient to
 * reveal the page and report errors. The page is loaded in onResume, so it reloads each time the
 * activity returns to the foreground. The back key steps back through the page history and closes
 * the activity only when no history remains.
 */
package mobi.quarador.music.standard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import quarador.android.a032brycevine.R;

public class WebStoreViewActivity extends Activity {
	WebView webView;
	ProgressBar progressBar;
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_store_view_main);

		webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebChromeClient(new StoreWebChromeClient(this));
		webView.setWebViewClient(new StoreWebViewClient(this));
		
		progressBar = (ProgressBar) findViewById(R.id.webstore_progressbar);
		progressBar.setVisibility(View.VISIBLE);

		Intent intent = getIntent();
		url = intent.getStringExtra("url");	
	}
	
	@Override
    protected void onResume() {
		super.onResume();
		
		webView.loadUrl(url);
	}
	
	@Override
	public boolean onKeyDown(final int keyCode, KeyEvent event) {

		if (event.getAction() != KeyEvent.ACTION_DOWN)
			return super.onKeyDown(keyCode, event);

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (webView.canGoBack())
				webView.goBack();
			else
				finish();

			// The key is consumed in both cases, so the system's back handling does not also run.
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}

	}

	
	@Override  
	public void onBackPressed(){  
	    super.onBackPressed();
	   
	    finish(); 
	}  
}
