/*
 * Passes each content scroll of the WebView on to one registered OnScrollChangedCallback, without
 * any positions; a new callback replaces the old one and null stops the calls.
 */
package mobi.quarador.music.standard.util.extendobject;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * A WebView that tells its OnScrollChangedCallback when its content scrolls.
 */
public class ScrollWebView extends WebView {

    private OnScrollChangedCallback onScrollChangedCallback;

    public ScrollWebView(Context context) {
        super(context);
    }

    public ScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollChangedCallback(OnScrollChangedCallback callback) {
        onScrollChangedCallback = callback;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // With no callback set, WebView still handles the scroll itself; only the notification is
        // skipped.
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollChangedCallback != null) {
            onScrollChangedCallback.onScrollChanged();
        }
    }
}
