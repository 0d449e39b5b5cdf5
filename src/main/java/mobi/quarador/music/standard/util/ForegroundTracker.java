/*
 * Decides whether the app is in the foreground, meaning a display is on and the app's own process
 * or top task is in front, and acts each time that answer differs from the previous call. On such
 * a change it flushes statistics, adds the time spent in the foreground to the "Hearts" and
 * "syncHearts" preferences, resets that time, and starts PlayTimeSyncTask when online with a
 * stored account. The single instance needs context, activityManager and app assigned before
 * isForeground runs, since all three are dereferenced. lastState starts false, so the first call
 * that finds the app in front counts as a change.
 */
package mobi.quarador.music.standard.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.os.PowerManager;
import android.view.Display;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import mobi.quarador.music.standard.BaseActivity;
import mobi.quarador.music.standard.application.SysApplication;

public final class ForegroundTracker {

    public SysApplication app;
    private static final ForegroundTracker INSTANCE = new ForegroundTracker();
    public Context context;
    public ActivityManager activityManager;
    public boolean lastState;

    private ForegroundTracker() {
    }

    public static ForegroundTracker getInstance() {
        return INSTANCE;
    }

    public final boolean isForeground() {
        boolean currentState = true;
        boolean isScreenOn;

        // From API 20 the screen counts as on when any display is in a state other than STATE_OFF,
        // so a dozing display also counts as on.
        if (Build.VERSION.SDK_INT >= 20) {
            DisplayManager dm = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
            isScreenOn = false;
            for (Display display : dm.getDisplays()) {
                if (display.getState() != Display.STATE_OFF) {
                    isScreenOn = true;
                }
            }
        } else {
            // Before API 20 PowerManager.isScreenOn gives the screen state.
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            isScreenOn = powerManager.isScreenOn();
        }

        // With the screen off the answer is false without checking processes; at exactly API 20
        // the display check above is used but the task check below.
        if (!isScreenOn) {
            currentState = false;
        } else if (Build.VERSION.SDK_INT > 20) {
            // Do new way here
            final List<ActivityManager.RunningAppProcessInfo> processList = activityManager.getRunningAppProcesses();
            boolean ownForeground = false;
            // A null process list leaves ownForeground false, so the app is treated as not in the
            // foreground.
            if (processList != null) {
                for (ActivityManager.RunningAppProcessInfo info : processList) {
                    // The process name must equal the package name exactly, so a process named
                    // with a ":" suffix does not match.
                    if (info.processName.equals(context.getPackageName())
                            && info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        ownForeground = true;
                    }
                }
            }
            if (!ownForeground) {
                currentState = false;
            }
        } else {
            // Do old way here
            final List<ActivityManager.RunningTaskInfo> taskList = activityManager.getRunningTasks(1);
            // Only the top task is checked; an empty task list keeps the answer true.
            if ((!taskList.isEmpty()) && (!taskList.get(0).topActivity.getPackageName().equals(context.getPackageName()))) {
                currentState = false;
            }
        }

        new StringBuilder("isForeground: ").append(currentState).append(", lastState: ").append(lastState);
        // Everything below runs only on a transition, not on every poll.
        if (currentState != lastState) {
            // State changed: flush statistics and sync the hearts earned by play time.
            app.flushStatistics();
            com.velrivio.dev.Tracker.setGameStagePause("," + "," + BaseActivity.advertisingId, SysApplication.getServerUrl());

            final DisplayConfig settings = app.appSettings;
            final ServerApi dataStore = settings.settings;
            final SharedPreferences prefs = settings.preferences;
            final SharedPreferences.Editor edit = prefs.edit();
            // Read before the reset below, so the same duration is added to both keys.
            final long timeSpent = app.foregroundTime;

            // Both keys get the same increase; "syncHearts" is the amount later sent as "add" and
            // then reset to "0" by SyncHeartsSavedCallback.
            edit.putString("Hearts", ServerApi.addHeartsByTime(prefs, ("Hearts"), timeSpent));
            edit.putString("syncHearts", ServerApi.addHeartsByTime(prefs, ("syncHearts"), timeSpent));
            // Committed before the task starts so the callbacks that read "syncHearts" from prefs
            // see the new amount.
            edit.commit();

            app.foregroundTime = 0L;

            // Sync needs both a connection flag and a non-empty "userAccount".
            if (app.networkConnected && !prefs.getString("userAccount", "").isEmpty()) {
                final Map params = new HashMap();
                params.put("account", prefs.getString("userAccount", ""));
                // The editor is handed to the task and reused by SyncHeartsSavedCallback for its
                // own writes.
                params.put("eventid", "play_time_86");
                (new PlayTimeSyncTask(this, dataStore, params, prefs, edit)).execute();
            }

            SysApplication.resetAllStats();
            com.velrivio.dev.Tracker.getInstance(context);
            com.velrivio.dev.Tracker.setAppStart();

            // The start play time is stored only on a transition to the background.
            if (!currentState) {
                // Store the current UTC time as the start play time.
                SharedPreferences startPrefs = app.appSettings.preferences;
                SimpleDateFormat utcFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                ServerApi.setStartPlayTime(startPrefs, utcFormat.format(new Date()));
            }

            // Updated last, so an exception above leaves lastState as it was and the same
            // transition is handled again on the next call.
            lastState = currentState;
        }
        return currentState;
    }

}
