/*
 * Splits elapsed time between two stopwatches and keeps each one's flushed total in milliseconds.
 * Leaving a watch flushes its run into its total. snapshot reports only flushed totals, so a
 * running watch's time is missing until pause or a switch flushes it.
 */
package mobi.quarador.music.standard.playback;

public final class ListenTimer {

    // running stopwatches and flushed millis
    private long firstMillis = 0;
    private long secondMillis = 0;
    private Stopwatch firstWatch = new Stopwatch();
    private Stopwatch secondWatch = new Stopwatch();

    public ListenTimer() {
    }

    private void flushFirst() {
        firstMillis += firstWatch.stop();
    }

    private void flushSecond() {
        secondMillis += secondWatch.stop();
    }

    // returns the flushed totals in seconds
    public ListenTime snapshot() {
        ListenTime time = new ListenTime();
        // Integer division drops the remainder: 2999 ms gives 2 s.
        time.firstSeconds = firstMillis / 1000;
        time.secondSeconds = secondMillis / 1000;
        return time;
    }

    /**
     * Switches only when the other watch is running. true moves timing from the second watch to
     * the first, and false the reverse; if neither is running, nothing starts.
     */
    public void setFirstActive(boolean flag) {
        if (flag) {
            if (secondWatch.running) {
                flushSecond();
                firstWatch.start();
            }
        } else {
            if (firstWatch.running) {
                flushFirst();
                secondWatch.start();
            }
        }
    }

    /**
     * Starts the first watch for true and the second for false. If that same watch was already
     * running, its run is flushed first, so a restart loses no time.
     */
    public void setSecondActive(boolean flag) {
        if (flag) {
            if (firstWatch.running) {
                flushFirst();
            }
            firstWatch.start();
        } else {
            if (secondWatch.running) {
                flushSecond();
            }
            secondWatch.start();
        }
    }

    // stops all timers and flush
    public void pause() {
        if (firstWatch.running) {
            flushFirst();
        }
        if (secondWatch.running) {
            flushSecond();
        }
    }

    /**
     * Only zeroes the totals; a watch that is still running keeps its start time and adds that
     * whole run at its next flush.
     */
    public void reset() {
        secondMillis = 0;
        firstMillis = 0;
    }
}
