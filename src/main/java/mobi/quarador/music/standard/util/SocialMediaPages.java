/*
 * Builds the page list for a pager and, in social-video mode, the web views those pages show. The
 * constructor wraps the caller's pages either with social pages (buildSocialPages) or with two
 * wrap-around copies only (buildPlainPages), and stores the result as a synchronized list. In
 * social mode it then creates one hidden, configured WebView per page holding a BrowserConfig. The
 * activity, application settings, handler and facebookLoaded flag are shared with the scroll
 * callback, chrome client and web view client created here.
 */
package mobi.quarador.music.standard.util;

import android.os.Handler;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import quarador.android.a032brycevine.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.mainView.actions.SharingPagerManager;
import mobi.quarador.music.standard.BrowserConfig;
import mobi.quarador.music.standard.util.extendobject.OnScrollChangedCallback;
import mobi.quarador.music.standard.util.extendobject.ScrollWebView;

public class SocialMediaPages {

	static final String TAG = SocialMediaPages.class.getSimpleName();
	android.support.v4.app.FragmentActivity context;
	View view;
	WebChromeClient.CustomViewCallback customViewCallback;
	SysApplication application;
	DisplayConfig appData;
	RelativeLayout layout;
	FrameLayout customViewContainer;
	boolean facebookLoaded = false;
	Handler handler = new Handler();
	
	public List<Map<String, Object>> pages;

	@SuppressWarnings("deprecation")
	public SocialMediaPages(android.support.v4.app.FragmentActivity ctxt,
							ArrayList<Map<String, Object>> tempPages,
							boolean isSocialVideo) {
		this.context = ctxt;
		// application and appData are resolved before the pages are built, since the scroll
		// callback reads appData preferences and the application's banner ad.
		if (this.application == null) {
			this.application = (SysApplication) this.context.getApplicationContext();
			this.appData = application.appSettings;
		}
		if (isSocialVideo) {
			this.pages = Collections.synchronizedList(buildSocialPages(tempPages));
			loadWebViews();
		} else {
			this.pages = Collections.synchronizedList(buildPlainPages(tempPages));
		}
	}

	
	/**
	 * Each page map whose "socialMedia" value is a BrowserConfig gets a new ScrollWebView; the
	 * view, its scroll callback and chrome client are stored back on that config for later use.
	 */
	private void loadWebViews() {
		int length = pages.size();
		for (int j = 0; j < length; j++) {
			Map<String, Object> map = pages.get(j);
			final BrowserConfig socialMedia = (BrowserConfig) map.get("socialMedia");
			if (socialMedia != null) {
				final WebView webView = new ScrollWebView(this.context);
				// The callback is set both on the view and on the config, so
				// SocialMediaWebViewClient can also fire it once a page finishes loading.
				final OnScrollChangedCallback scrollCallback = new SocialMediaScrollCallback(this, socialMedia);
				((ScrollWebView) webView).setOnScrollChangedCallback(scrollCallback);
				socialMedia.scrollCallback = scrollCallback;
				webView.getSettings().setPluginState(WebSettings.PluginState.ON);
				webView.getSettings().setJavaScriptEnabled(true);
				// The Twitter page alone gets a fixed mobile browser user-agent string.
				if (socialMedia.url.equals(context.getString(R.string.twitter_link))) {
					webView.getSettings().setUserAgentString(
							"Mozilla/5.0 (Linux; U; Android 2.0; en-us; Droid Build/ESD20) "
									+ "AppleWebKit/530.17 (KHTML, like Gecko) Version/4.0 Mobile Safari/530.17");
				}

				webView.getSettings().setLoadsImagesAutomatically(true);
				webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
				webView.getSettings().setUseWideViewPort(true);
				webView.getSettings().setLoadWithOverviewMode(true);
				webView.getSettings().setBuiltInZoomControls(true);
				webView.getSettings().setSupportZoom(true);
				webView.getSettings().setDomStorageEnabled(true);

				if (socialMedia.url.equals(context.getString(R.string.local_link))) {
					webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
					webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
				}

				// Views start hidden; SocialMediaWebViewClient.onPageFinished can make them
				// visible after loading.
				webView.setVisibility(View.GONE);

				FullscreenChromeClient chromeClient = new FullscreenChromeClient(this, webView);
				socialMedia.customViewContainer = customViewContainer;
				socialMedia.chromeClient = chromeClient;
				webView.setWebChromeClient(chromeClient);
				webView.setWebViewClient(new SocialMediaWebViewClient(this, socialMedia, webView));
				webView.loadUrl(socialMedia.url);

				socialMedia.webView = webView;
			}
		}
	}

	
	 /**
	  * Produces extraPageCount plus list-size pages. Positions 0 and 1 copy the last two input
	  * pages, 2 to 6 and 9 are new BrowserConfig pages, 7 is a list-fragment marker and 8 copies
	  * the first input page. From 10 on, input pages follow by index i - extraPages, with the
	  * final slot repeating the last input page. The input needs at least two pages, or
	  * list.get(pageCount - 2) throws.
	  */
	 private ArrayList<Map<String, Object>> buildSocialPages(ArrayList<Map<String, Object>> list) {
		ArrayList<Map<String, Object>> pages = new ArrayList<Map<String, Object>>();

		int extraPages = SharingPagerManager.extraPageCount;
		int pageCount = list.size();
		int newPageCount = extraPages + pageCount;

		for (int i = 0; i < newPageCount; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			BrowserConfig socialMedia = new BrowserConfig();
			switch (i) {
			case 0: {
				pages.add(list.get(pageCount - 2));
			}
				break;
			case 1: {
				pages.add(list.get(pageCount - 1));
			}
				break;
			case 2: {
				socialMedia.url = context.getString(R.string.local_link);
				map.put("socialMedia", socialMedia);
				pages.add(map);
			}
				break;
			case 3: {
				socialMedia.url = context.getString(R.string.youtube_link);
				map.put("socialMedia", socialMedia);
				pages.add(map);
			}
					break;
			case 4: {
				socialMedia.url = context.getString(R.string.instagram_link);
				map.put("socialMedia", socialMedia);
				pages.add(map);
			}

				break;
			case 5: {
				socialMedia.url = context.getString(R.string.twitter_link);
				map.put("socialMedia", socialMedia);
				pages.add(map);
			}
				break;
			case 6: {
				socialMedia.url = context.getString(R.string.facebook_link);
				map.put("socialMedia", socialMedia);
				pages.add(map);
			}
				break;
			case 7: {
					Map<String, Object> listPage = new HashMap<String, Object>();
					listPage.put("whiteLabelSocialMedia", "SocialMediaListFragment");
					pages.add(listPage);
			} 
				break; 
			case 8: {
				pages.add(list.get(0));
			}
				break;
			case 9 : {
					socialMedia.url = context.getString(R.string.local_youtube_link);
					map.put("socialMedia", socialMedia);
					pages.add(map);
			}
				break;
			
			default:
				// With extraPageCount 10 and four input pages, slots 10 to 13 hold inputs 0 to 3;
				// slot 13 is the final one and also takes input 3.
				if (i == newPageCount - 1) {
					pages.add(list.get(pageCount - 1));
				} else {
					pages.add(list.get(i - extraPages));
				}
				break;
			}
		}

		return pages;
	}

	/**
	 * Yields list size plus two pages: the last two inputs, then every input in order, so three
	 * inputs A, B, C give B, C, A, B, C. At least two inputs are needed.
	 */
	private static ArrayList<Map<String, Object>> buildPlainPages(
			ArrayList<Map<String, Object>> list) {

		ArrayList<Map<String, Object>> tempSongs = new ArrayList<Map<String, Object>>();

		int pageCount = list.size();
		int newPageCount = 2 + pageCount;

		for (int i = 0; i < newPageCount; i++) {
			@SuppressWarnings("unused")
			Map<String, Object> twitetMap = new HashMap<String, Object>();
			switch (i) {
			case 0: {
				tempSongs.add(list.get(pageCount - 2));
			}
				break;
			case 1: {
				tempSongs.add(list.get(pageCount - 1));
			}
				break;
			default:
				if (i == newPageCount - 1) {
					tempSongs.add(list.get(pageCount - 1));
				} else {
					tempSongs.add(list.get(i - 2));
				}
				break;
			}

		}

		return tempSongs;
	}

}
