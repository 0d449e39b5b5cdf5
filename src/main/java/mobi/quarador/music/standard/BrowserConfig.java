package mobi.quarador.music.standard;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import mobi.quarador.music.standard.browser.BrowserNavigator;
import mobi.quarador.music.standard.util.extendobject.OnScrollChangedCallback;

/**
 * One web page of the main pager: its url, the WebView that shows it and the objects bound to
 * that WebView (chrome client, full-screen container, navigator).
 */
public class BrowserConfig {

	public String url;
	public WebView webView;
	public WebChromeClient chromeClient;
	public FrameLayout customViewContainer;
	public View customView;
	public View rootView;
	public OnScrollChangedCallback scrollCallback;
	public BrowserNavigator navigator;
}
