package mobi.quarador.music.standard.util;

/**
 * Told by a SlidingDrawerBase when it has closed.
 */
public interface CloseCallback {
    void onClose();
}
