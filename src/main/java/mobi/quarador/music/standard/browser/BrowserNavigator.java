package mobi.quarador.music.standard.browser;

import android.webkit.WebView;
import android.widget.ImageButton;

import mobi.quarador.music.standard.BrowserConfig;

/**
 * This class represents the BrowserNavigator that helps under navigation of 
 * WebView.
 *</br>
 * <b>Public API:</b>
 * <ul>
 * <li>{@link #refreshButton} : refreshButton is the button to trigger refresh navigation request in 
 * a WebView.</li>
 * <li>{@link #backButton} : backButton is the button to trigger back navigation request in 
 * a WebView. Client has to initialize it before {@link #updateButtons()} is called.</li>
 * <li>{@link #forwardButton} : forwardButton is the button to trigger forward navigation request in 
 * a WebView. Client has to initialize it before {@link #updateButtons()} is called.</li>
 * <li>{@link #updateButtons()} : This method would update the current status of navigation 
 * button like enabled/disabled.</li>
 * </ul>
 */
public final class BrowserNavigator {
	/**
	 * backButton is the ImageButton to trigger back navigation request in
	 * a WebView. BrowserNavigator enables it only if the WebView can go back.
	 */
	public static ImageButton backButton;
	/**
	 * forwardButton is the ImageButton to trigger forward navigation request in
	 * a WebView. BrowserNavigator enables it only if the WebView can go forward.
	 */
	public static ImageButton forwardButton;
	/**
	 * refreshButton is the ImageButton to trigger refresh navigation request in
	 * a WebView.
	 */
	public static ImageButton refreshButton;
	/**
	 * WebView whose navigation need to be controlled.
	 */
	public WebView webView;
	/**
	 * {@link String} url taken from the config.
	 */
	public String url;	/**
	 * Constructor.
	 */
    public BrowserNavigator(BrowserConfig config) {
    	
    	// url is read once here. If config.url is later reassigned, this field does not change.
    	this.webView = config.webView;
    	this.url = config.url;	/*also store itself in the config.*/
    	// This gives the config a back-reference to this navigator.
    	config.navigator = this;
    }	
	/**
	 * Update the navigator buttons according to the webView;
	 */
	public final void updateButtons() {
		// The buttons are static and shared by every instance. backButton and forwardButton must
		// be set before this call, and the last navigator to call this decides their state.
		backButton.setEnabled(webView.canGoBack());
		forwardButton.setEnabled(webView.canGoForward());
		new StringBuilder("Current URL: ").append(webView.getUrl());
	}
    /**
     * This method would provide back navigation support in the WebView. If it
     * cannot go back then it would do nothing. It would internally call the
     * {@link BrowserNavigator#webView}.goBack() if {@link #webView} can go back.  
     */
	public final void goBack() {
		new StringBuilder("goBack - CurrentUrl: ").append(webView.getUrl());
		// This does nothing when the history holds no earlier page.
		if (webView.canGoBack()) {
			webView.goBack();
		}
	}
}
