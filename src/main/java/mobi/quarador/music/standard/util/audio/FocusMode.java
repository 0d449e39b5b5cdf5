/*
 * Selects how AudioFocusHelper pauses and resumes playback.
 */
package mobi.quarador.music.standard.util.audio;

public enum FocusMode {
    NONE, MAIN, ALERTING, DETAIL
}
