/*
 * Three outcomes for an image load: no async task, no downloaded drawable, or correct.
 */
package mobi.quarador.music.standard.util;

public enum ImageLoadState
 {
    NO_ASYNC_TASK,
    NO_DOWNLOADED_DRAWABLE,
    CORRECT;
}
