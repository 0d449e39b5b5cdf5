package mobi.quarador.music.standard.util.extendobject;

/**
 * Told by a ScrollWebView each time its content scrolls.
 */
public interface OnScrollChangedCallback {
    void onScrollChanged();
}
