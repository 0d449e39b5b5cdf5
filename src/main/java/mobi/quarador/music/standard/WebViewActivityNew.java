/*
 * Displays a web page from the url extra under a header whose title depends on that address. A
 * missing extra is treated as an empty address, and then no web view is set up and no page loads.
 * Otherwise the web view stays hidden until NewWebViewClient reports that the first page finished;
 * that client keeps sign-in pages in place and opens other links externally. The back key walks
 * the page history before it falls back to the default handling.
 */
package mobi.quarador.music.standard;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import quarador.android.a032brycevine.R;

import mobi.quarador.music.standard.application.SysApplication;

public class WebViewActivityNew extends HeaderActivity {
	static final String TAG = WebViewActivityNew.class.getSimpleName();
	WebView webView;
	ProgressBar progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_main_new);
		
		String mUrl = getIntent().getStringExtra("url");	
		// Turning null into an empty string lets the checks below call contains without a null
		// test.
		if (mUrl == null) mUrl = "";
		
		// setupHeader runs before the web view exists and reads the url extra itself.
		setupHeader(false, "#10ececec", R.drawable.menu_back);
		
		// The home button appears for every non-empty url that does not contain the search_quaraDor
		// string.
		if (!TextUtils.isEmpty(mUrl) && !mUrl.contains(getString(R.string.search_quaraDor))) {
			ImageButton btnHome = (ImageButton)findViewById(R.id.btnBrowserHome);
			btnHome.setVisibility(View.VISIBLE);
			btnHome.setOnClickListener(new HomeButtonClickListener(this, mUrl));
		}
		
		if (!TextUtils.isEmpty(mUrl)) {
			progressBar = (ProgressBar)findViewById(R.id.webView_pb);
			webView = (WebView)findViewById(R.id.webView);
			webView.getSettings().setJavaScriptEnabled(true);
			webView.getSettings().setDomStorageEnabled(true);
			// Hidden until NewWebViewClient.onPageFinished makes it visible and hides the progress
			// bar.
			webView.setVisibility(View.GONE);
			webView.setWebChromeClient(new NewWebChromeClient(this));
			webView.setWebViewClient(new NewWebViewClient(this));
			webView.loadUrl(mUrl);
		}
	}
	
	@Override
	public boolean onKeyDown(final int keyCode, KeyEvent event) {

		if (event.getAction() != KeyEvent.ACTION_DOWN)
			return super.onKeyDown(keyCode, event);

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// webView is null when the url was empty, so the null test guards the back key in that
			// case.
			if (webView != null && webView.canGoBack()) {
				webView.goBack();
				return true;
			}
			// falls through to the default handling

		default:
			return super.onKeyDown(keyCode, event);
		}

	}
	
	@Override
	final void setupHeader(boolean setupFooter, String backgroundColor,
			int backButtonId) {
		super.setupHeader(setupFooter, backgroundColor, backButtonId);
		
		RelativeLayout mainLayout = (RelativeLayout)findViewById(R.id.main_cover_layout);
		Bitmap alertScaled = SysApplication.loadSampledBitmap(this, screenWidth, screenHeight);
		mainLayout.setBackgroundDrawable(new BitmapDrawable(alertScaled));
		String mUrl = getIntent().getStringExtra("url");
		if (mUrl == null) mUrl = "";
		TextView backText = (TextView)findViewById(R.id.backpress_pagename);
		// The checks run in order and the first match sets the title; an address that matches none
		// leaves the title unchanged.
		if(mUrl.contains(getString(R.string.search_quaraDor))){ 
			backText.setText(getResources().getText(R.string.menu_artists));
		}else if(mUrl.contains(getString(R.string.ourwebsite))){ 
			backText.setText(getResources().getText(R.string.menu_www));
		}
		else if(mUrl.startsWith("https://accounts.google.com") ||
				mUrl.startsWith("https://plus.google.com") ||
				mUrl.startsWith("https://www.facebook.com") ||
				mUrl.startsWith("https://m.facebook.com")){ //If user try to connect from Facebook or Google +
			backText.setText(getResources().getText(R.string.menu_fanboard));
		}
		
		// At a 1080 px screen width the text is 54 px, with 27 px left and 21 px top padding.
		backText.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth/20);
		backText.setPadding((int)(screenWidth*0.025), (int)(screenWidth*0.02), 0, 0);
	}
}
