package mobi.quarador.music.standard.playback;

import android.os.SystemClock;

/**
 * elapsedRealtime is monotonic and keeps counting through device sleep, so clock changes don't
 * skew intervals.
 */
public final class Stopwatch {
    boolean running;
    private long startTime;

    public Stopwatch() { }

    public void start() {
       startTime = SystemClock.elapsedRealtime();   // saves starting time, i.e., NOW
       running = true;
    }

    // returns elapsed time since watch was started or zero if not started
    public long stop() {
       if (!running) return 0;
       running = false;
       return SystemClock.elapsedRealtime() - startTime;
   }

}
