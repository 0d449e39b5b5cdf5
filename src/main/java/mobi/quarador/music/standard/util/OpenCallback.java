package mobi.quarador.music.standard.util;

/**
 * Told by a SlidingDrawerBase when it has opened.
 */
public interface OpenCallback {
    void onOpen();
}
