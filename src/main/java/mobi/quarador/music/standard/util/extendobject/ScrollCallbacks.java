package mobi.quarador.music.standard.util.extendobject;

/**
 * Told by a StickerHorizontalScrollView of its scroll position and of touch down / up.
 */
public interface ScrollCallbacks {
    void onScrollChanged(int scrollX);

    void onDownMotionEvent();

    void onUpOrCancelMotionEvent();
}
