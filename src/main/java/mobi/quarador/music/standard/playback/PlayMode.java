/*
 * Kind of playback whose listening time PlaybackTracker is timing.
 */
package mobi.quarador.music.standard.playback;

public enum PlayMode {
    NONE, MY_MUSIC, ALBUM_SONG, SC_STREAM;

    PlayMode() {
    }
}
