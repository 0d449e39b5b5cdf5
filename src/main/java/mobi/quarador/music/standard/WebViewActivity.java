/*
 * Loads the page named by the url extra on each resume and copies the header title into the static
 * titleView. The back key steps through the page history before it closes the activity.
 */
package mobi.quarador.music.standard;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import mobi.quarador.music.standard.mainView.HeaderLayout;

public class WebViewActivity extends BaseActivity {
	private WebView webView;
	private String url;
	public static TextView titleView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		url = intent.getStringExtra("url");
	}

	@Override
	protected void onResume() {
		super.onResume();
		

		// Runs on every resume, so returning to the activity reloads the page.
		webView.loadUrl(url);
		titleView.setText(HeaderLayout.titleView.getText());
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

			// Because the key is consumed here, onBackPressed runs only for back events that do
			// not come through onKeyDown.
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
