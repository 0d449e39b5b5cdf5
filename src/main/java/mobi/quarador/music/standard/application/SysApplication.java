/*
 * Sets up process-wide services when the app starts and gathers usage statistics that are later
 * written to Tracker. onCreate builds the network request queue, loads display settings, creates
 * the static PlaybackTracker, configures the image loader once per process, and links the
 * ForegroundTracker back to this instance. The static count maps and the tracker are shared by the
 * whole process and are filled by the increment and put methods as the app runs. flushStatistics
 * pauses every timer, writes the counts, preference flags and timer totals into numbered Tracker
 * extra values, then resets the timers and restarts the session. onForegroundChanged moves the
 * active mode's timer between foreground and background.
 */
package mobi.quarador.music.standard.application;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.WelreNex.postitial.b_2;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.b.a.a.a.b.c_2;
import com.b.a.b.e_2;
import com.b.a.b.f_2;
import com.b.a.b.g_2;
import com.b.a.b.h;
import com.b.a.c.d_2;
import com.b.a.c.e$1;

import com.velrivio.dev.Tracker;

import quarador.android.a032brycevine.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import mobi.quarador.music.aggregate.playlist.PlaylistEntry;
import mobi.quarador.music.aggregate.playlist.PlaylistManager;
import mobi.quarador.music.standard.ads.BannerAd;
import mobi.quarador.music.standard.mainView.actions.SharingPagerManager;
import mobi.quarador.music.standard.playback.ListenTime;
import mobi.quarador.music.standard.playback.ListenTimer;
import mobi.quarador.music.standard.playback.PlayMode;
import mobi.quarador.music.standard.playback.PlaybackTracker;
import mobi.quarador.music.standard.service.ChatHeadService;
import mobi.quarador.music.standard.util.DisplayConfig;
import mobi.quarador.music.standard.util.EmptyErrorListener;
import mobi.quarador.music.standard.util.EmptyResponseListener;
import mobi.quarador.music.standard.util.FileUtils;
import mobi.quarador.music.standard.util.ForegroundTracker;
import mobi.quarador.music.standard.util.RequestQueueHolder;
import mobi.quarador.music.standard.util.ServerApi;

import org.json.JSONException;
import org.json.JSONObject;

public class SysApplication extends Application {
    static final String logTag = SysApplication.class.getSimpleName();
    /**
     * Filled only by addActivity; nothing in this class removes entries.
     */
    public List<Activity> activities = new LinkedList<Activity>();
    /**
     * Passed to DisplayConfig.getInstance in onCreate; nothing in this class changes it from its
     * initial true.
     */
    private boolean isFirstLaunch = true;
    /**
     * Static, so it lives as long as the class is loaded; it being non-null is what stops onCreate
     * from configuring the image loader a second time.
     */
    private static g_2 imageLoaderConfig;
    public Map<String, Drawable> drawableCache;
    public DisplayConfig appSettings;
    public BannerAd appModel;
    public Executor executor;
    public ProgressDialog progressDialog;
    public b_2 interstitialAd;
    /**
     * Set directly by checkNetwork when realCheck is false; otherwise it is left to
     * CheckRealNetworkTask.
     */
    public boolean networkConnected;
    /**
     * checkNetwork resets this to false at the start of every check.
     */
    public boolean networkChecked;
    /**
     * Key to count map, written out as sorted key=value pairs by buildTrackingString;
     * synchronizedMap makes each single call atomic.
     */
    public static Map<String, Integer> trackingCounts = Collections.synchronizedMap(new HashMap<String, Integer>());
    private static Map<String, Integer> s25Counts = Collections.synchronizedMap(new HashMap<String, Integer>());
    private static Map<String, Integer> s26Counts = Collections.synchronizedMap(new HashMap<String, Integer>());
    /**
     * Values are Objects because putAiStat accepts any value, but incrementAiStat expects Integer
     * values.
     */
    private static Map<String, Object> aiStats = Collections.synchronizedMap(new HashMap<String, Object>());
    /**
     * Null until onCreate runs, so the static accessors and resume/reload methods depend on
     * onCreate having run first.
     */
    private static PlaybackTracker playbackTracker;
    public static Typeface fontTypeface = null;
    public boolean isAppActive = false;
    public boolean isPausedByUser = false;
    public boolean isPausedBySystem = false;
    public boolean isStopped = false;
    /**
     * Only ever increased, by logPlaybackTimer on each flush; no code here resets it, so it sums
     * across flushes.
     */
    public long foregroundTime = 0;
    /**
     * Keeps startChatHead from starting ChatHeadService more than once while it stays true.
     */
    public boolean chatHeadStarted = false;
    public Activity currentActivity = null;
    public boolean isActivityVisible = false;
    private String facebookPhotoUrl;

    public void onCreate() {
        com.WelreNex.postitial.a_2.a(this);

        super.onCreate();

        // The queue must exist before any call to sendBannerLog, which adds requests to
        // holder.requestQueue.
        RequestQueueHolder.getInstance().requestQueue = Volley.newRequestQueue(getApplicationContext());

        // Get AppSettings object, and load preferences
        appSettings = DisplayConfig.getInstance(isFirstLaunch, getApplicationContext());

        // Initialize network connected flag to false
        networkConnected = false;

        // Initialize the playback tracker
        playbackTracker = new PlaybackTracker();

        // createFromAsset throws a RuntimeException if the asset named by the font_type string
        // resource cannot be loaded.
        fontTypeface = Typeface.createFromAsset(getAssets(), getString(R.string.font_type));

        // Initialize background image loader
        final Context ctx = this.getApplicationContext();
        // Before building, each setter checks whether a conflicting builder field is already set
        // and, if so, passes a message to d_2.c and continues. The values chosen here are 3 for
        // h_3, true for i, a c_2 name generator, 50L * 1024 * 1024 = 52428800 for l, and LIFO
        // order.
        if (imageLoaderConfig == null) {
            final h config = new h(ctx);
            if (config.c != null || config.d != null) {
                d_2.c("threadPoolSize(), threadPriority() and tasksProcessingOrder() calls can overlap taskExecutor() and taskExecutorForCachedImages() calls.");
            }
            config.h_3 = 3;
            config.i = true;
            c_2 fileNameGenerator = new c_2();
            if (config.o != null) {
                d_2.c("diskCache() and diskCacheFileNameGenerator() calls overlap each other");
            }
            config.p = fileNameGenerator;
            if (config.o != null) {
                d_2.c("diskCache(), diskCacheSize() and diskCacheFileCount calls overlap each other");
            }
            config.l = 50L * 1024 * 1024;
            com.b.a.b.a.h processingOrder = com.b.a.b.a.h.LIFO;
            if (config.c != null || config.d != null) {
                d_2.c("threadPoolSize(), threadPriority() and tasksProcessingOrder() calls can overlap taskExecutor() and taskExecutorForCachedImages() calls.");
            }
            config.j = processingOrder;
            // Any field still null after the setters gets a default built from the earlier values.
            // Where a field was already set, the matching e or f flag is set to true instead.
            if (config.c == null) {
                config.c = com.b.a.b.a_2.a(config.g, config.h_3, config.j);
            } else {
                config.e = true;
            }
            if (config.d == null) {
                config.d = com.b.a.b.a_2.a(config.g, config.h_3, config.j);
            } else {
                config.f = true;
            }
            if (config.o == null) {
                if (config.p == null) {
                    config.p = new com.b.a.a.a.b.b_2();
                }
                config.o = com.b.a.b.a_2.a(config.b, config.p, config.l, config.m);
            }
            if (config.n == null) {
                Context builderContext = config.b;
                int memoryCacheSize = config.k;
                if (memoryCacheSize == 0) {
                    ActivityManager activityManager = (ActivityManager) builderContext.getSystemService("activity");
                    int memoryClass = activityManager.getMemoryClass();
                    // Use the large heap class when the app requested a large heap
                    if (Build.VERSION.SDK_INT >= 11
                            && (builderContext.getApplicationInfo().flags & 0x100000) != 0) {
                        memoryClass = activityManager.getLargeMemoryClass();
                    }
                    // One eighth of the memory class, converted from megabytes to bytes. For
                    // example, a class of 64 gives 64 * 1048576 / 8 = 8388608.
                    memoryCacheSize = memoryClass * 1048576 / 8;
                }
                config.n = new com.b.a.a.b.a.b_2(memoryCacheSize);
            }
            // i was set to true above, so this branch always runs here, and the memory cache is
            // wrapped in a_2 together with an e$1 instance.
            if (config.i) {
                config.n = new com.b.a.a.b.a.a_2(config.n, new e$1());
            }
            if (config.q == null) {
                config.q = new com.b.a.b.d.a_2(config.b);
            }
            if (config.r == null) {
                config.r = new com.b.a.b.b.a_2(config.t);
            }
            if (config.s == null) {
                config.s = new e_2().a();
            }

            // The finished configuration is handed to f_2.a().a only once per process because of
            // the null guard above.
            imageLoaderConfig = new g_2(config, (byte) 0);
            f_2.a().a(imageLoaderConfig);

        }

        String facebookLink = getString(R.string.facebook_link);
        // lastIndexOf returns -1 when there is no slash, and adding 1 makes that 0, so the whole
        // string is used. A link whose last segment is somePage yields somePage.
        String pageName = facebookLink.substring(facebookLink.lastIndexOf("/") + 1);
        facebookPhotoUrl = "http://graph.facebook.com/" + pageName + "/picture?height=100&width=100";

        // Start the foreground tracker
        ForegroundTracker foregroundTracker = ForegroundTracker.getInstance();
        foregroundTracker.context = this;
        // The cast holds because getApplicationContext on an Application returns the Application
        // itself.
        foregroundTracker.app = (SysApplication) getApplicationContext();
        foregroundTracker.activityManager = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);

        // Initialize the ExecutorService with one thread
        executor = Executors.newSingleThreadExecutor();
    }

    public void onTerminate() {
        super.onTerminate();
    }

    public final void startChatHead() {
        // Needs the chat head setting to be enabled, and starts the service only on the first call
        // that passes the guard.
        if(FileUtils.isChatHeadEnabled() && !chatHeadStarted) {
            chatHeadStarted = true;
            Intent intent = new Intent(this, ChatHeadService.class);
            intent.addCategory(getPackageName());
            startService(intent);
        }
    }

    public static Map<String, Object> getAiStats() {
        return aiStats;
    }

    public static void incrementAiStat(String key) {
        // An existing value must be an Integer because of the cast. A missing key starts at 1, and
        // an existing 4 becomes 5.
        if(aiStats.containsKey(key)) {
            aiStats.put(key, (Integer) aiStats.get(key) + 1);
        }
        else {
            aiStats.put(key, 1);
        }
    }

    public static void putAiStat(String key, Object value) {
        // Overwrites any earlier value; buildStatusJson uses this to store SwitchRemoveTimes
        // before it serializes the map.
        aiStats.put(key, value);
    }

    public static Map<String, Integer> getS25Counts() {
        return s25Counts;
    }

    public static Map<String, Integer> getS26Counts() {
        return s26Counts;
    }

    /**
     * Returns null if onCreate has not run yet.
     */
    public static PlaybackTracker getPlayerState() {
        return playbackTracker;
    }

    public static void incrementS25Stat(String key) {
        // Check-then-put: a first call for a key stores 1, and later calls add 1 each time.
        if(s25Counts.containsKey(key)) {
            s25Counts.put(key, s25Counts.get(key) + 1);
        }
        else {
            s25Counts.put(key, 1);
        }
    }

    public static void incrementS26Stat(String key) {
        if(s26Counts.containsKey(key)) {
            s26Counts.put(key, s26Counts.get(key) + 1);
        }
        else {
            s26Counts.put(key, 1);
        }
    }

    public static void incrementTrackingCount(String key) {
        if(trackingCounts.containsKey(key)) {
            trackingCounts.put(key, trackingCounts.get(key) + 1);
        }
        else {
            trackingCounts.put(key, 1);
        }
    }

    public static void setTrackingCount(String key, int count) {
        // Replaces the count outright rather than adding to it; buildTrackingString uses this for
        // its 0 or 1 flags.
        trackingCounts.put(key, count);
    }

    public final void onForegroundChanged(boolean foreground) {
        // Stored so that flushStatistics can replay the current state by calling this method with
        // isAppActive.
        isAppActive = foreground;
        if(isAppActive) {
            isPausedByUser = false;
            isPausedBySystem = false;
            // Both the adapter and its player may be null. Sharing-page playback is paused only
            // when it is actually playing as the app comes to the foreground.
            if(SharingPagerManager.socialMediaAdapter != null && SharingPagerManager.socialMediaAdapter.mediaPlayer != null) {
                if (SharingPagerManager.socialMediaAdapter.mediaPlayer.isPlaying()) {
                    SharingPagerManager.socialMediaAdapter.pause();
                }
            }
        }

        // Set the foreground state for playback tracking
        if(playbackTracker.mode == PlayMode.MY_MUSIC) {
            if(foreground) {
                playbackTracker.startMyMusic();
            }
            else {
                playbackTracker.stopMyMusic();
            }
        }
        else if(playbackTracker.mode == PlayMode.ALBUM_SONG) {
            if(foreground) {
                // Requires an existing, non-empty queue for currentAlbum; the last ListenTimer in
                // the queue is the one switched to the foreground flag's value.
                List<ListenTimer> queue = playbackTracker.albumQueues.get(playbackTracker.currentAlbum);
                queue.get(queue.size() - 1).setSecondActive(playbackTracker.foreground);
                playbackTracker.mode = PlayMode.ALBUM_SONG;
                playbackTracker.albumSongActive = true;
            }
            else {
                playbackTracker.stopAlbumSong();
            }
        }
        else if(playbackTracker.mode == PlayMode.SC_STREAM) {
            if(foreground) {
                playbackTracker.startScStream();
            }
            else {
                playbackTracker.stopScStream();
            }
        }
    }

    /**
     * Starts a new session of the app: pause flags left from an earlier session are cleared and
     * the session timer starts in the bucket of the current foreground state.
     */
    public final void initSession() {
        isPausedByUser = false;
        isPausedBySystem = false;
        playbackTracker.checkSession();
        playbackTracker.updateSession();
    }

    public final void addActivity(Activity activity) {
        activities.add(activity);
    }

    /**
     * Always decodes the cover_bg drawable, scaled down by an integer sample factor taken from the
     * requested size. The returned bitmap is larger than the requested size whenever the source is
     * larger.
     */
    public static Bitmap loadSampledBitmap(Context ctx, int destWidth, int destHeight) {
        new StringBuilder("getBitmapFromLocal - destWidth: ").append((float) destWidth).append(", destHeight: ").append((float) destHeight);

        Bitmap decodedByteArray;
        // Get input stream
        InputStream inputStream = ctx
            .getResources().openRawResource(R.drawable.cover_bg);

        // First decode with inJustDecodeBounds to check dimensions
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // This first pass only fills outWidth and outHeight. The stream is read here, so it is
        // closed and the resource is opened again for the real decode.
        BitmapFactory.decodeStream(inputStream, null, options);
        try { inputStream.close(); } catch (IOException e) { }

        int bitmapWidth = options.outWidth;
        int bitmapHeight = options.outHeight;

        new StringBuilder("getBitmapFromLocal - srcWidth: ").append((float) bitmapWidth).append(", srcHeight: ").append((float) bitmapHeight);

        // Calculate inSampleSize
        int bitmapSampleSize = 1;
        // The ratio is taken on the source's shorter side. For a 1200x800 source and a 400x300
        // target, the width is larger, so round(800 / 300) = round(2.67) = 3.
        if ((bitmapHeight > destHeight)
                || (bitmapWidth > destWidth)) {
            if (bitmapWidth > bitmapHeight) {
                bitmapSampleSize = Math.round((float) bitmapHeight
                        / (float) destHeight);
            } else {
                bitmapSampleSize = Math.round((float) bitmapWidth
                        / (float) destWidth);
            }
            // Sample by 4 when the ratio rounds to 1
            if (bitmapSampleSize == 1) {
                // For a 1000x600 source and a 900x500 target, round(600 / 500) = 1, which becomes
                // 4. A ratio that rounds to 0, such as a 1000x200 source with a 500x500 target,
                // stays 0, and BitmapFactory treats that as 1.
                bitmapSampleSize = 4;
            }
        }

        // Decode bitmap with inSampleSize set
        options = new BitmapFactory.Options();
        // New Options so that inJustDecodeBounds is false again and pixels are actually decoded.
        options.inSampleSize = bitmapSampleSize;
        inputStream = ctx.getResources().openRawResource(R.drawable.cover_bg);
        // decodeStream returns null if the resource cannot be decoded, and that null is returned
        // to the caller.
        decodedByteArray = BitmapFactory.decodeStream(inputStream, null, options);
        try { inputStream.close(); } catch (IOException e) { }

        return decodedByteArray;
    }

    public final void checkNetwork(boolean realCheck, Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Cleared before either kind of check, so a stale true from an earlier check cannot
        // remain.
        networkChecked = false;

        if(!realCheck) {
            // The quick check only tests whether the system reports an active network.
            networkConnected = !(connectivityManager.getActiveNetworkInfo() == null);
        }
        else {
            // With no active network, the real check does nothing, and networkConnected keeps its
            // previous value.
            if (connectivityManager.getActiveNetworkInfo() != null) {
                new CheckRealNetworkTask(this).execute(context);
            }
        }
    }

    public static void clearTrackingCounts() {
        trackingCounts.clear();
    }

    public static void clearStats(String type) {
        // Matching ignores case, and an unknown type clears nothing.
        if(type.equalsIgnoreCase("S25")) {
            s25Counts.clear();
        }
        else if(type.equalsIgnoreCase("S26")) {
            s26Counts.clear();
        }
        else if(type.equalsIgnoreCase("AI")) {
            aiStats.clear();
        }
    }

    public static void resumePlayer() {
        // Same steps as reloadPlayer: refresh the session, then check only the timer of the
        // current mode.
        playbackTracker.checkSession();
        if(playbackTracker.mode == PlayMode.MY_MUSIC) {
            playbackTracker.checkMyMusic();
        }
        else if(playbackTracker.mode == PlayMode.ALBUM_SONG) {
            playbackTracker.checkSong();
        }
        else if(playbackTracker.mode == PlayMode.SC_STREAM) {
            playbackTracker.checkScStream();
        }
    }

    public static void reloadPlayer() {
        playbackTracker.checkSession();
        if(playbackTracker.mode == PlayMode.MY_MUSIC) {
            playbackTracker.checkMyMusic();
        }
        else if(playbackTracker.mode == PlayMode.ALBUM_SONG) {
            playbackTracker.checkSong();
        }
        else if(playbackTracker.mode == PlayMode.SC_STREAM) {
            playbackTracker.checkScStream();
        }
    }

    public static void resetAllStats() {
        clearTrackingCounts();
        // Tracker extra slots 0 to 9 are cleared, which covers every slot that flushStatistics and
        // logPlaybackTimer fill.
        for(int i = 0; i < 10; i++) {
            Tracker.setExtraValue(i, null);
        }
        clearStats("S25");
        clearStats("S26");
        clearStats("AI");
    }

    /**
     * Builds one comma-separated string from the timer snapshots and stores it in Tracker slot 3.
     * Along the way it adds each foreground time it reports to foregroundTime.
     */
    public final void logPlaybackTimer() {
        // Flush out to statistics
        PlaybackTracker player = playbackTracker;
        StringBuilder timer;
        ListenTime lastTimer;

        timer = new StringBuilder();
        // Flush the session timer
        lastTimer = player.sessionTimer.snapshot();
        // The session entry is always present, so the string is never empty when the trailing
        // comma is removed. With foregroundCount 5 and 120 seconds, it gives AF00=005120.
        timer.append("AF00=").append(String.format(Locale.US, "%03d", player.foregroundCount))
                .append(lastTimer.firstSeconds)
                .append(",AB00=").append(String.format(Locale.US, "%03d", player.backgroundCount))
                .append(lastTimer.secondSeconds).append(",");

        lastTimer = player.myMusicTimer.snapshot();
        if(lastTimer.firstSeconds > 0) {
            // Mode timers use a fixed count of 001 and appear only when their seconds are
            // positive.
            timer.append("MF00").append("=001").append(lastTimer.firstSeconds).append(",");
            foregroundTime += lastTimer.firstSeconds;
        }

        if(lastTimer.secondSeconds > 0) {
            timer.append("MB00").append("=001").append(lastTimer.secondSeconds).append(",");
        }

        lastTimer = player.scStreamTimer.snapshot();
        if(lastTimer.firstSeconds > 0) {
            timer.append("TF00").append("=001").append(lastTimer.firstSeconds).append(",");
            foregroundTime += lastTimer.firstSeconds;
        }

        if(lastTimer.secondSeconds > 0) {
            timer.append("TB00").append("=001").append(lastTimer.secondSeconds).append(",");
        }

        // Flush the typed stream timer
        lastTimer = player.typedScStreamTimer.snapshot();
        if(lastTimer.firstSeconds > 0) {
            timer.append("CF00").append("=001").append(lastTimer.firstSeconds).append(",");
            foregroundTime += lastTimer.firstSeconds;
        }

        if(lastTimer.secondSeconds > 0) {
            timer.append("CB00").append("=001").append(lastTimer.secondSeconds).append(",");
        }

        // Flush the album timer
        List<PlaylistEntry> entries = PlaylistManager.getInstance().entries;
        List<ListenTime> listenTimes;
        // Uses the playlist size when the playlist is non-empty, and player.albumCount otherwise.
        int trackCount = player.albumCount;

        List songs = PlaylistManager.getInstance().entries;

        if(songs != null) {
            int songCount = songs.size();
            if(songCount > 0) {
                trackCount = songCount;
            }
        }

        int songForeground, songBackground;
        int foregroundCount, backgroundCount;
        ListenTime timeEntry;
        for(int album = 0; album < trackCount; album++) {
            // A null result means the album has no stats, and it is skipped.
            listenTimes = player.getAlbumStats(album);

            if(listenTimes != null) {
                // Sum times for this album
                songForeground = songBackground = 0;
                foregroundCount = backgroundCount = 0;
                int timeSize = listenTimes.size();
                // An entry adds to the count and the total for a side only when its seconds on
                // that side are positive.
                for(int i = 0; i < timeSize; i++) {
                    timeEntry = listenTimes.get(i);
                    if(timeEntry.firstSeconds > 0) {
                        songForeground += timeEntry.firstSeconds;
                        foregroundCount++;
                    }
                    if(timeEntry.secondSeconds > 0) {
                        songBackground += timeEntry.secondSeconds;
                        backgroundCount++;
                    }
                }

                // Capped at 999 so that the three-digit %03d prefix keeps its width.
                if(foregroundCount > 999)
                    foregroundCount = 999;
                if(backgroundCount > 999)
                    backgroundCount = 999;

                // entries may be null or shorter than trackCount; such albums get no category.
                PlaylistEntry playlistEntry = (entries != null && album < entries.size()) ? entries.get(album) : null;
                String genre = playlistEntry != null ? playlistEntry.genre : null;
                int category;
                if (!TextUtils.isEmpty(genre)) {
                    // A non-empty genre must be numeric text, or Integer.valueOf throws
                    // NumberFormatException.
                    category = Integer.valueOf(genre);
                } else {
                    category = -1;
                }
                // Only positive categories are written, padded to two digits. With category 7 and
                // entries (30, 0) and (45, 10), this gives SF07=00275 and SB07=00110.
                if (category > 0) {
                    if (songForeground > 0) {
                        timer.append("SF").append(String.format(Locale.US, "%02d", category)).append("=")
                                .append(String.format(Locale.US, "%03d", foregroundCount)).append(songForeground).append(",");
                    }
                    if (songBackground > 0) {
                        timer.append("SB").append(String.format(Locale.US, "%02d", category)).append("=")
                                .append(String.format(Locale.US, "%03d", backgroundCount)).append(songBackground).append(",");
                    }
                    // Foreground time of albums with no positive category is not added to
                    // foregroundTime.
                    foregroundTime += songForeground;
                }

            }
        }
        String timerStr = timer.toString();
        // Removes the trailing comma that every appended entry leaves.
        timerStr = timerStr.substring(0, timerStr.length() - 1);
        new StringBuilder("logTimer: ").append(timerStr).append(", TotalForeground: ").append(foregroundTime);
        Tracker.setExtraValue(3, timerStr);
    }

    /**
     * The order matters: pause, serialize, log, then reset. logPlaybackTimer reads snapshots that
     * the resets below would wipe.
     */
    public final void flushStatistics() {
        PlaybackTracker player = playbackTracker;
        // Pausing every timer first means the snapshots taken during serialization no longer
        // change while they are read.
        player.sessionTimer.pause();
        player.myMusicTimer.pause();
        player.typedScStreamTimer.pause();
        player.scStreamTimer.pause();
        List<ListenTimer> queue;
        for(int i = 0, j; i < player.albumQueues.size(); i++) {
            queue = player.albumQueues.get(i);
            for(j = 0; j < queue.size(); j++) {
                queue.get(j).pause();
            }
        }

        // Slots 0, 1 and 2 always get a value, even an empty string. Slots 4 and 5 are set only
        // when their counts are non-empty. serializeCounts also empties the image and text maps.
        Tracker.setExtraValue(0, buildTrackingString());
        Tracker.setExtraValue(1, serializeCounts(SharingPagerManager.getImageIdMap()));
        Tracker.setExtraValue(2, serializeCounts(SharingPagerManager.getTextIdMap()));
        String extra = serializeCountsByKey("S25");
        if(!TextUtils.isEmpty(extra)) {
            Tracker.setExtraValue(4, extra);
        }
        extra = serializeCountsByKey("S26");
        if(!TextUtils.isEmpty(extra)) {
            Tracker.setExtraValue(5, extra);
        }
        extra = buildStatusJson();
        if(!TextUtils.isEmpty(extra)) {
            Tracker.addExtraParam("AI", extra);
        }

        // The event label is the user account stored in the display preferences.
        Tracker.setEventLabel(appSettings.settings.getUserAccount(appSettings.preferences));

        logPlaybackTimer();

        // Clear all timers
        player.sessionTimer.reset();
        // Clears the last-foreground markers and counts so that the next session starts from zero.
        player.lastScStreamForeground = null;
        player.lastSongForeground = null;
        player.lastMyMusicForeground = null;
        player.lastSessionForeground = null;
        player.backgroundCount = 0;
        player.foregroundCount = 0;
        player.myMusicTimer.reset();
        player.typedScStreamTimer.reset();
        player.scStreamTimer.reset();
        for(int i = 0, j; i < player.albumQueues.size(); i++) {
            queue = player.albumQueues.get(i);
            for(j = 0; j < queue.size(); j++) {
                queue.get(j).reset();
            }
        }
        // Restarts the session timer after the reset; the onForegroundChanged call that follows
        // restarts the current mode's timer.
        player.updateSession();

        // Refresh flags
        onForegroundChanged(isAppActive);
    }

    /**
     * Joins entries as key:value with commas and no trailing comma, for example a:2,b:1, in the
     * map's iteration order. It then clears the map, so each count is reported once. An empty map
     * gives an empty string.
     */
    private static String serializeCounts(Map<String, Integer> map) {
        String trackingString = "";
        int index = 0;
        for(Map.Entry<String,Integer> i : map.entrySet()) {
            index++;
            if(map.size() == index) {
                trackingString += i.getKey() + ":" + i.getValue();
            }
            else {
                trackingString += i.getKey() + ":" + i.getValue() + ",";
            }
        }
        map.clear();
        return trackingString;
    }

    /**
     * Key and value are joined with no separator, so key X with count 3 becomes X3. Unlike
     * serializeCounts, the source map is not cleared.
     */
    private static String serializeCountsByKey(String key) {
        Map<String, Integer> counts;
        if(key.equalsIgnoreCase("S25")) {
            counts = s25Counts;
        }
        else if(key.equalsIgnoreCase("S26")) {
            counts = s26Counts;
        }
        else {
            // An unknown key falls back to a new empty map, so the result is an empty string.
            counts = Collections.synchronizedMap(new HashMap<String, Integer>());
        }
        String trackingString = "";
        int index = 0;
        for(Map.Entry<String, Integer> i : counts.entrySet()) {
            index++;
            trackingString += i.getKey() + i.getValue();
            if(index < counts.size()) {
                trackingString += ",";
            }
        }
        return trackingString;
    }

    /**
     * Has a side effect: the SwitchRemoveTimes preference is copied into aiStats and then reset to
     * 0.
     */
    private String buildStatusJson() {
        SharedPreferences preferences = appSettings.preferences;
        SharedPreferences.Editor editor = preferences.edit();

        putAiStat("SwitchRemoveTimes", preferences.getInt("SwitchRemoveTimes", 0));
        // commit writes synchronously, so the reset is stored before the JSON is built.
        editor.putInt("SwitchRemoveTimes", 0).commit();

        Map<String, Object> jsonMap = SysApplication.aiStats;
        JSONObject json = new JSONObject();
        JSONObject entries = new JSONObject();

        for(Map.Entry<String, Object> i : jsonMap.entrySet()) {
            String key = i.getKey();
            Object value = i.getValue();
            try {
                // Numeric keys are gathered under a nested ClickFrom object and all other keys go
                // at the top level. aiStats holding "12"=3 and Foo=1 yields Foo and LastStatus at
                // the top and ClickFrom {"12":3}.
                if(ServerApi.isNumeric(key)) {
                    entries.put(key, value);
                }
                else {
                    json.put(key, value);
                }
            } catch (JSONException e) {
                Log.e(logTag, "JSONException ==" + e);
            }
        }
        try {
            json.put("LastStatus", FileUtils.isChatHeadEnabled() ? 1 : 0);

            // ClickFrom is added only when at least one numeric key was found.
            if(entries.length() > 0) {
                json.put("ClickFrom", entries);
            }

        } catch (JSONException e) {
            Log.e(logTag, "JSONException ==" + e);
        }
        // A put that throws is logged and skipped, so the rest of the object is still returned.
        return json.toString();
    }

    /**
     * First copies four one-shot preference flags into trackingCounts as 1 or 0 and resets the
     * flags. It then returns every count as key=value joined by commas.
     */
    public final String buildTrackingString() {
        int index = 0;
        SharedPreferences preferences = appSettings.preferences;
        SharedPreferences.Editor editor = preferences.edit();

        // Each flag is read before it is reset, so a flag that was set is reported once and then
        // starts false again.
        setTrackingCount("R06", preferences.getBoolean("temp_image_demo_right_gone", false) ? 1 : 0);
        editor.putBoolean("temp_image_demo_right_gone", false);
        setTrackingCount("R07", preferences.getBoolean("temp_image_demo_down_gone", false) ? 1 : 0);
        editor.putBoolean("temp_image_demo_down_gone", false);


        setTrackingCount("R14", preferences.getBoolean("alerting_onScrollStateChanged", false) ? 1 : 0);
        editor.putBoolean("alerting_onScrollStateChanged", false);
        setTrackingCount("R15", preferences.getBoolean("reward_onScrollStateChanged", false) ? 1 : 0);
        editor.putBoolean("reward_onScrollStateChanged", false);

        // apply saves the four resets asynchronously.
        editor.apply();

        final StringBuilder trackingString = new StringBuilder();
        Map<String,Integer> map = trackingCounts;
        // A sorted copy of the keys gives a stable order: counts R07=1 and R06=0 give R06=0,R07=1.
        Set<String> set = new TreeSet<String>(map.keySet());
        String key;
        for (Iterator<String> i = set.iterator(); i.hasNext();) {
            key = i.next();
            index++;

            // The last entry is detected by comparing the running index with the live map size,
            // and it gets no trailing comma.
            if(trackingCounts.size() == index) {
                trackingString.append(key + "=" + map.get(key));
            }
            else {
                trackingString.append(key + "=" + map.get(key) + ",");
            }
        }
        new StringBuilder("getTrackingString - ").append(trackingString.toString());
        return trackingString.toString();
    }

    public static String getServerUrl() {
        String url = "https://s.stream-host.example:8443";

        // The system property quarador.server replaces the address when it is set. Otherwise the
        // comparison matches the literal, so the second branch is used, which is the same address
        // as url.
        return System.getProperty("quarador.server", !url.equals("https://s.stream-host.example:8443") ? "http://t.stream-host.example:8080" : "https://s.stream-host.example:8443");
    }

    /**
     * The path has the banner, page, width, height, Tracker device id and app version, in that
     * order. The request uses the queue set in onCreate, and its listeners receive the holder.
     */
    public static void sendBannerLog(String sourceBanner, String sourcePage, int width, int height) {
        String url = getServerUrl() + "/bannerLog/" + sourceBanner + "/" + sourcePage + "/" + width + "/" +
                height + "/" + Tracker.deviceId + "/" + Tracker.appVersion;

        RequestQueueHolder holder = RequestQueueHolder.getInstance();
        StringRequest strRequest = new StringRequest(url, new EmptyResponseListener(holder), new EmptyErrorListener(holder));
        // The tag lets all banner log requests be cancelled together through the queue's
        // cancelAll.
        strRequest.setTag("VolleyBannerLog");
        holder.requestQueue.add(strRequest);
    }
}
