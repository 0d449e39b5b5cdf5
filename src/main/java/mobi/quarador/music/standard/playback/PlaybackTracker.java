/*
 * Tracks listening time and event counts for statistics. Each ListenTimer puts foreground time on
 * its first watch and background time on its second. Check methods read ForegroundTracker into the
 * shared foreground field and, when it changes, switch the matching timer; start methods start a
 * timer on the side that field last held. Stop and end methods pause timers so snapshots include
 * every run, and commit turns pending flags into counter increments. Album songs get one timer
 * each, kept per album in albumQueues, which initAlbums must create before startAlbumSong,
 * checkSong, stopAlbumSong or getAlbumStats.
 */
package mobi.quarador.music.standard.playback;

import java.util.ArrayList;
import java.util.List;

import mobi.quarador.music.standard.util.ForegroundTracker;

public final class PlaybackTracker {

    public ListenTimer sessionTimer = new ListenTimer();
    public ListenTimer myMusicTimer = new ListenTimer();
    public ListenTimer scStreamTimer = new ListenTimer();
    public ListenTimer typedScStreamTimer = new ListenTimer();
    public List<List<ListenTimer>> albumQueues;
    public int albumCount;
    /**
     * Index into albumQueues of the album whose last timer checkSong and stopAlbumSong act on;
     * startAlbumSong sets it and resetAlbums puts it back to 0.
     */
    public int currentAlbum;
    /**
     * Null until a start method runs, so stopCurrent does nothing before then; stopAlbumSong
     * leaves it at ALBUM_SONG.
     */
    public PlayMode mode;
    public boolean albumSongActive;
    public boolean myMusicActive;
    public boolean scStreamActive;
    /**
     * Last value a check method read from ForegroundTracker. updateSession and the start methods
     * use it without reading again, so a check should run first to make it current.
     */
    public boolean foreground;
    /**
     * null means not checked yet, so the next check acts even if the state has not changed; each
     * check method keeps its own last value.
     */
    public Boolean lastSessionForeground = null;
    public Boolean lastMyMusicForeground = null;
    public Boolean lastSongForeground = null;
    public Boolean lastScStreamForeground = null;
    /**
     * checkSession counts each change of foreground state, the first check included: foreground,
     * background, foreground gives foregroundCount 2 and backgroundCount 1.
     */
    public int foregroundCount = 0;
    public int backgroundCount = 0;
    /**
     * A value starting with "Type_" sends stream time to typedScStreamTimer instead of
     * scStreamTimer.
     */
    public String sessionType;

    public PlaybackTracker() {
    }

    private boolean isTypedSession() {
        return sessionType != null && sessionType.startsWith("Type_");
    }

    public void checkSession() {
        foreground = ForegroundTracker.getInstance().isForeground();

        if (lastSessionForeground == null || this.foreground != lastSessionForeground) {
            new StringBuilder().append("sessionCheckMode - isForeground: ").append(foreground);

            if (foreground) {
                foregroundCount++;
            } else {
                backgroundCount++;
            }

            // Moves the running session time to the watch for the new state; if neither watch is
            // running, nothing starts here, only updateSession does that.
            sessionTimer.setFirstActive(foreground);

            lastSessionForeground = foreground;
        }
    }

    public void updateSession() {
        // Starts the session watch for the stored foreground state; if that same watch was
        // running, it is flushed and restarted.
        sessionTimer.setSecondActive(foreground);
    }

    public void checkMyMusic() {
        foreground = ForegroundTracker.getInstance().isForeground();

        if (lastMyMusicForeground == null || foreground != lastMyMusicForeground) {
            new StringBuilder().append("myMusicCheckMode - isForeground: ")
                    .append(foreground);

            myMusicTimer.setFirstActive(foreground);

            lastMyMusicForeground = foreground;
        }
    }

    public void checkScStream() {
        foreground = ForegroundTracker.getInstance().isForeground();

        if (lastScStreamForeground == null || foreground != lastScStreamForeground) {
            new StringBuilder().append("scStreamCheckMode - isForeground: ")
                    .append(foreground);

            if (isTypedSession()) {
                typedScStreamTimer.setFirstActive(foreground);
            } else {
                scStreamTimer.setFirstActive(foreground);
            }

            lastScStreamForeground = foreground;
        }
    }

    public void startMyMusic() {
        myMusicTimer.setSecondActive(foreground);
        mode = PlayMode.MY_MUSIC;
        myMusicActive = true;
    }

    public void stopMyMusic() {
        // Flushes whichever watch is running, so its time reaches myMusicTimer's totals.
        myMusicTimer.pause();
        mode = PlayMode.NONE;
        myMusicActive = false;
    }

    public void startScStream() {
        // sessionType is read again on each call, so start, check and stop reach the same timer
        // only while sessionType stays unchanged.
        if (isTypedSession()) {
            typedScStreamTimer.setSecondActive(foreground);
        } else {
            scStreamTimer.setSecondActive(foreground);
        }
        mode = PlayMode.SC_STREAM;
        scStreamActive = true;
    }

    /**
     * Stops the timer of the song that is playing (whatever its kind), so that only the song
     * started next keeps counting listening time.
     */
    public void stopCurrent() {
        if (mode == PlayMode.ALBUM_SONG) {
            stopAlbumSong();
        } else if (mode == PlayMode.MY_MUSIC) {
            stopMyMusic();
        } else if (mode == PlayMode.SC_STREAM) {
            stopScStream();
        }
    }

    public void stopScStream() {
        if (isTypedSession()) {
            typedScStreamTimer.pause();
        } else {
            scStreamTimer.pause();
        }
        mode = PlayMode.NONE;
        scStreamActive = false;
    }

    public void initAlbums(int count) {
        // Replaces any earlier queues, dropping their timers. With count 0 the list is empty:
        // stopAlbumSong then does nothing, and startAlbumSong throws.
        albumQueues = new ArrayList<List<ListenTimer>>(count);
        for (int i = 0; i < count; i++) {
            List<ListenTimer> queue = new ArrayList<ListenTimer>();
            albumQueues.add(queue);
        }

        albumCount = count;
    }

    public void resetAlbums() {
        if (albumQueues == null) {
            return;
        }

        // Zeroes every timer's totals but keeps the timers, so getAlbumStats still returns one
        // entry per started song, each with zeroed totals.
        for (int i = 0, n = albumQueues.size(); i < n; i++) {
            List<ListenTimer> queue = albumQueues.get(i);
            for (int j = 0, nn = queue.size(); j < nn; j++) {
                ListenTimer timer = queue.get(j);
                timer.reset();
            }
        }

        currentAlbum = 0;
        albumSongActive = false;
    }

    public void checkSong() {
        foreground = ForegroundTracker.getInstance().isForeground();

        if (lastSongForeground == null || foreground != lastSongForeground) {
            new StringBuilder().append("songCheckMode - isForeground: ")
                    .append(foreground);

            // Only the album's last timer, the most recently started one, is switched, and an
            // empty queue is skipped. currentAlbum must be below the queue count, or get throws.
            List<ListenTimer> queue = albumQueues.get(currentAlbum);
            int queueIdx = queue.size() - 1;
            if (queueIdx >= 0) {
                ListenTimer timer = queue.get(queueIdx);
                timer.setFirstActive(foreground);
            }

            lastSongForeground = foreground;
        }
    }

    public void startAlbumSong(int idx) {
        // Each call appends a fresh timer to the album's queue rather than resuming an earlier
        // one. An idx outside 0 to count-1 throws IndexOutOfBoundsException before anything is
        // added.
        ListenTimer timer = new ListenTimer();
        timer.setSecondActive(foreground);
        List<ListenTimer> queue = albumQueues.get(idx);
        queue.add(timer);
        mode = PlayMode.ALBUM_SONG;
        currentAlbum = idx;
        albumSongActive = true;
    }

    public void stopAlbumSong() {
        // Pauses the last timer of the current album, the one startAlbumSong appended; mode is not
        // changed here.
        if (!albumQueues.isEmpty()) {
            List<ListenTimer> queue = albumQueues.get(currentAlbum);
            int queueIdx = queue.size() - 1;
            if (queueIdx >= 0) {
                ListenTimer timer = queue.get(queueIdx);
                timer.pause();
            }
        }

        albumSongActive = false;
    }

    public List<ListenTime> getAlbumStats(int idx) {
        // Returns null for an idx at or past the queue count, and a negative idx throws. For
        // example, two timers in album 1 with 61500 ms and 2999 ms of foreground time give
        // firstSeconds 61 and 2. A song still playing shows only the time flushed so far.
        if (idx >= albumQueues.size()) {
            return null;
        }

        List<ListenTime> stats = new ArrayList<ListenTime>();
        List<ListenTimer> queue = albumQueues.get(idx);
        for (int i = 0, n = queue.size(); i < n; i++) {
            ListenTimer timer = queue.get(i);
            ListenTime stat = timer.snapshot();
            stats.add(stat);
        }

        return stats;
    }

    /**
     * Counts events of one kind in the current session; BaseActivity resets the counters when it
     * starts a new session.
     */
    public static final class Counter {
        public int count;

        public void increment() {
            count++;
        }

        public void reset() {
            count = 0;
        }
    }

    /**
     * The app session as BaseActivity starts it and MainActivity ends it before the statistics
     * are flushed.
     */
    public final class Session {
        /**
         * Pauses the session timer so its snapshot holds all time spent in the app, and sets
         * stopped, which startSession clears.
         */
        public void end() {
            sessionTimer.pause();
            stopped = true;
        }
    }

    /**
     * Session is an inner class rather than a static one, so session.end() reaches this tracker's
     * sessionTimer and stopped.
     */
    public final Session session = new Session();
    public final Counter sessionCounter = new Counter();
    public final Counter playCounter = new Counter();
    public final Counter bufferCounter = new Counter();
    public final Counter pauseCounter = new Counter();
    /**
     * The track last handed to the player; BaseActivity clears it for a new session.
     */
    public boolean stopped = true;
    public String trackSource;
    public String trackUrl;
    public String trackTitle;
    public String trackId;
    public PlayMode playMode = PlayMode.NONE;
    public int duration;
    public int position;
    /**
     * Play, pause and skip events of the current track that are not counted yet; MusicService
     * closes them before the next song starts.
     */
    public boolean pendingPlay;
    public boolean pendingPause;
    public boolean pendingSkip;

    /**
     * Counts one play and clears its pending flag; commit calls this only while the flag is set.
     */
    public void finishPlay() {
        playCounter.increment();
        pendingPlay = false;
    }

    public void finishPause() {
        pauseCounter.increment();
        pendingPause = false;
    }

    /**
     * Clears the pending skip without incrementing any counter.
     */
    public void finishSkip() {
        pendingSkip = false;
    }

    /**
     * Drops the playback timers and the playback mode left from an earlier session.
     */
    public void resetState() {
        // resetAlbums keeps the album timers and only zeroes them; sessionTimer and the counters
        // are left untouched.
        resetAlbums();
        myMusicTimer.reset();
        scStreamTimer.reset();
        typedScStreamTimer.reset();
        mode = PlayMode.NONE;
        myMusicActive = false;
        scStreamActive = false;
    }

    /**
     * Counts a new session; SysApplication.initSession starts its timer.
     */
    public void startSession() {
        sessionCounter.increment();
        stopped = false;
    }

    /**
     * Stops every playback timer, so a following snapshot holds all time played.
     */
    public void endPlaySession() {
        // Pauses without resetting, so the totals stay readable; mode is left as it was.
        myMusicTimer.pause();
        scStreamTimer.pause();
        typedScStreamTimer.pause();
        if (albumQueues != null) {
            for (List<ListenTimer> queue : albumQueues) {
                for (ListenTimer timer : queue) {
                    timer.pause();
                }
            }
        }
        myMusicActive = false;
        scStreamActive = false;
        albumSongActive = false;
    }

    /**
     * Stops the timer of the time spent in the app.
     */
    public void endStaySession() {
        sessionTimer.pause();
    }

    /**
     * Counts the events still open, before the statistics are read.
     */
    public void commit() {
        // Play and pause each add one to their counter, while a pending skip is only cleared. For
        // example, with pendingPlay and pendingSkip set, playCounter goes up by 1 and pauseCounter
        // is unchanged.
        if (pendingPlay) {
            finishPlay();
        }
        if (pendingPause) {
            finishPause();
        }
        if (pendingSkip) {
            finishSkip();
        }
    }

}
