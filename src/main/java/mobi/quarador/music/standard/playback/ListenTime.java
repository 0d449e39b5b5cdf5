/*
 * Plain holder for the two whole-second totals that ListenTimer.snapshot fills.
 */
package mobi.quarador.music.standard.playback;

public final class ListenTime {
    public long firstSeconds;
    public long secondSeconds;

    public ListenTime() {
    }
}
