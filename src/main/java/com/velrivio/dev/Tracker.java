package com.velrivio.dev;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;

import com.velrivio.banner_system.BannerLauncher;
import com.velrivio.gcm.GcmManager;
import com.velrivio.tracking.ServerTracker;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * User Action Tracker Tool.
 */
public final class Tracker {

    public static boolean pendingStart = false, paused = false;
    public static boolean debugLog = true;

    public static int stage = 0;

    public static String appName = null, appVersion = null, deviceId = null, packageName = null, language = null,
            deviceModel = null, fbUserId = null;
    public static boolean gcmSuccess = false;

    public static String stageName = null;

    public static boolean bannerShown = false;

    public static int sessionCount = 0;

    public static boolean firstRun = true, finalGame = false;

    public static int eventCode = 0;

    public static String eventLabel = null;

    public static double latitude = 0, longitude = 0;
    private static LinkedHashMap<String, String> extraParams = new LinkedHashMap<String, String>();

    public static List<SlotStat> slotStats = null;
    public static List<TrackerExtra> extras = null;

    public static String serverUrl = System.getProperty("quarador.server", "http://tracking.example:8080");

    private static GcmManager gcmClient = null;

    private static Context appContext = null;

    /**
     * Set stage name.
     */
    public static void setStageName(String name) {
        stageName = name;
    }

    /**
     * 設定 extra value
     */
    public static void setExtraValue(int k, String v) {
        if (extras != null) {
            extras.get(k).stringValue = v;
        }
    }

    static String startPlayTime;

    private static ArrayList<TimedState> stageRecords = new ArrayList<TimedState>();
    private static TimedState currentStage = new TimedState();
    private static boolean stageStarted = false;

    private static Tracker instance = null;

    public static boolean gcmEnabled = true;

    /**
     * Switch to control whether to activate the tracking function
     */
    private static boolean trackingEnabled = true;

    /**
     * Constructor
     */
    private Tracker() {
        if (slotStats == null) {
            slotStats = new ArrayList<SlotStat>();

            for (int i = 0; i < 10; i++) {
                SlotStat stat = new SlotStat();
                slotStats.add(stat);
            }
        }

        if (extras == null) {
            extras = new ArrayList<TrackerExtra>();

            for (int i = 0; i < 10; i++) {
                TrackerExtra extra = new TrackerExtra();
                extras.add(extra);
            }
        }

        String appPackageName = appContext.getPackageName();

        // Set default app name
        if (appName == null) {
            String[] strs = appPackageName.split("\\.");
            appName = strs[strs.length - 1];
        }

        // Get package name
        packageName = appPackageName;

        // Save package name
        SharedPreferences pref = appContext.getSharedPreferences("velrivio-sdk-data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("com.velrivio.sdk.package", packageName);
        editor.commit();

        // Get app version
        try {
            PackageInfo pInfo = appContext.getPackageManager().getPackageInfo(appPackageName, 0);
            appVersion = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {}

        // Get device id
        deviceId = DeviceIdUtil.getDeviceId(appContext);

        // Get user language
        language = Locale.getDefault().toString();

        // Get device model
        deviceModel = Build.MANUFACTURER + "(" + Build.MODEL + ")";

        // Get app status
        pref = appContext.getSharedPreferences("config", Context.MODE_PRIVATE);
        firstRun = pref.getBoolean("firstRun", true);
        finalGame = pref.getBoolean("isFinalGame", false);
        latitude = (double) pref.getFloat("Latitude", 0);
        longitude = (double) pref.getFloat("Longitude", 0);
        gcmSuccess = pref.getBoolean("gcmSuccess", false);

        // Get location
        if (firstRun) {
            LocationTracker locTracker = new LocationTracker(appContext);
            if (locTracker.hasProvider) {
                if (locTracker.lastLocation != null) {
                    locTracker.latitude = locTracker.lastLocation.getLatitude();
                }
                latitude = locTracker.latitude;
                if (locTracker.lastLocation != null) {
                    locTracker.longitude = locTracker.lastLocation.getLongitude();
                }
                longitude = locTracker.longitude;
            }
        }

        pendingStart = true;

        if (gcmEnabled) {
            gcmClient = new GcmManager(appContext);
        }
    }

    /**
     * Creates the tracker instance.
     * 
     * @param context
     *            Any context of the app; cannot be null.
     */
    public static Tracker getInstance(Context context) {
        appContext = context.getApplicationContext();
        gcmEnabled = true;
        instance = new Tracker();
        return instance;
    }

    /**
     * App start.
     */
    public static void setAppStart() {
        if (BannerLauncher.isNetworkAvailable(appContext)) {
            bannerShown = true;
        }

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        // Reset currentStage date
        currentStage.date = new Date();

        if (pendingStart) {
            sessionCount = 0;

            if (slotStats != null) {
                for (int i = 0; i < 10; i++) {
                    slotStats.get(i).duration = 0;
                }
            }

            if (extras != null) {
                for (int i = 0; i < 10; i++) {
                    extras.get(i).stringValue = null;
                    extras.get(i).intValue = 0;
                }
            }

            pendingStart = false;

            startPlayTime = formatNow();
            paused = false;

            if (trackingEnabled) {
                if (statsClient == null) {
                    if (appContext != ServerTracker.context) {
                        ServerTracker.context = appContext;
                        ServerTracker.instance = new ServerTracker(appContext);
                    }

                    statsClient = ServerTracker.instance;
                }

                statsClient.sendPending();
            }

            extraParams.clear();
        }
    }

    /**
     * App pause<br>
     * Send data to server with HTTP
     */
    public static void setGameStagePause(String userId, String serverPath) {
        serverUrl = serverPath;

        if (gcmClient != null) {
            GcmManager.unregister();
        }

        if (stageStarted) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

            Date date = new Date();
            // Add to previous time offset
            currentStage.timestamp +=
                    TimeUnit.MILLISECONDS.toSeconds(date.getTime() - currentStage.date.getTime());
            // Update date
            currentStage.date = date;
        }

        if (!paused && appContext != null) {
            fbUserId = userId;

            paused = true;

            boolean isAppInForeground = false;
            if (appContext != null) {
                ActivityManager mActivityManager =
                        (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);

                List<ActivityManager.RunningTaskInfo> taskList = mActivityManager.getRunningTasks(1);

                if (!taskList.isEmpty()) {
                    ComponentName topActivity = taskList.get(0).topActivity;
                    if (!topActivity.getPackageName().equals(appContext.getPackageName())) {
                        isAppInForeground = true;
                    }
                }
            }

            if (isAppInForeground) {
                pendingStart = true;
            }

            if (!trackingEnabled) {
                return;
            }

            sendHttpRequest();

            firstRun = false;

            SharedPreferences pref =
                    appContext
                            .getSharedPreferences("config", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean("firstRun", Tracker.firstRun);
            editor.putBoolean("isFinalGame", Tracker.finalGame);
            editor.putFloat("Latitude", (float) Tracker.latitude);
            editor.putFloat("Longitude", (float) Tracker.longitude);
            editor.putBoolean("gcmSuccess", Tracker.gcmSuccess);
            editor.commit();
        }

        instance = null;
    }

    /**
     * 設定 stage為 ８
     */
    public static void setStageEight() {
        stage = 8;
    }

    /**
     * 設定 stage為 ７
     */
    public static void setStageSeven() {
        stage = 7;
    }

    /**
     * Convert stage records to string
     */
    private static String buildStageRecords() {
        StringBuilder sb = new StringBuilder();
        for (TimedState state : stageRecords) {
            String str = (state.enabled) ? "S" : "F";
            sb.append("T" + state.count + str + state.timestamp + ",");
        }
        currentStage.timestamp = 0;
        stageRecords.clear();
        return sb.toString();
    }

    /**
     * Set the event label. <br>
     * 設定事件名稱
     */
    public static void setEventLabel(String label) {
        eventLabel = label;
    }

    /**
     * Get UTC+0 time.
     * 
     * @return String (Format: yyyy-MM-dd HH:mm:ss)
     */
    private static String formatNow() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        String currentDateTimeString = dateFormat.format(new Date());

        return currentDateTimeString;
    }

    /**
     * Send URL to server, using HTTP.
     */
    private static void sendHttpRequest() {
        if (!trackingEnabled || Tracker.statsClient == null) {
            return;
        }

        // If banner is shown, must make sure whether the device is idle
        if (bannerShown && BannerLauncher.isNetworkAvailable(appContext)) {
            bannerShown = true;
        } else {
            bannerShown = false;
        }

        // Set default url
        String completeUrl = serverUrl + "/TrackData/Receiver?";

        StringBuilder sb = new StringBuilder(completeUrl);
        try {
            sb.append("AppName=" + URLEncoder.encode(appName, "UTF-8"));

            sb.append("&Platform=Android&");

            sb.append("&Version=" + URLEncoder.encode(appVersion, "UTF-8"));

            sb.append("&DeviceId=" + URLEncoder.encode(deviceId, "UTF-8"));

            sb.append("&UserLanguage=" + URLEncoder.encode(language, "UTF-8"));

            sb.append("&StartPlayTime=" + URLEncoder.encode(startPlayTime, "UTF-8"));

            sb.append("&EndPlayTime=" + URLEncoder.encode(formatNow(), "UTF-8"));

            // Custom additional params Start
            Map<String, String> additionalParams = ReferralReceiver.loadReferralParams(appContext);

            String val;

            // Promotion
            val = additionalParams.get("Promotion");
            if (val != null) {
                sb.append("&Promotion=" + URLEncoder.encode(val, "UTF-8"));
            }

            // CampaignId -> S01
            val = additionalParams.get("CampaignId");
            if (val != null) {
                sb.append("&S01=" + URLEncoder.encode(val, "UTF-8"));
            }

            // 是否使用平板 平板 裝置 = 1 , 否則為 = 0 -> S02

            // 是否為大螢幕裝置
            boolean isLargeScreen = (appContext.getResources().getConfiguration().screenLayout
                    & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;

            sb.append("&S02=" + (isLargeScreen ? "1" : "0"));

            // PackageName -> S03
            val = additionalParams.get("PackageName");
            if (val != null) {
                sb.append("&S03=" + URLEncoder.encode(val, "UTF-8"));
            }

            // PageId -> S04
            val = additionalParams.get("PageId");
            if (val != null) {
                sb.append("&S04=" + URLEncoder.encode(val, "UTF-8"));
            }

            sb.append("&S05=" + bannerShown);

            // SessionCount 用戶 session 的次數 -> S06
            sb.append("&S06=" + sessionCount);

            sb.append("&S15=" + finalGame);

            // Event
            if (eventCode > 0) {
                sb.append("&S10=" + eventCode);
            } else if (eventLabel != null) {
                sb.append("&S10=" + URLEncoder.encode(eventLabel, "UTF-8"));
            }

            // Latitude and longitude -> S11
            String geo = latitude + "," + longitude;
            String encodedGeo = URLEncoder.encode(geo, "UTF-8");
            sb.append("&S11=" + encodedGeo);

            // 這邊的Android -> machine name 送出 Model
            sb.append("&Remark=" + URLEncoder.encode(deviceModel, "UTF-8"));

            // 是否為使用者第一次開啟app
            sb.append("&FirstRun=" + (firstRun ? "1" : "0"));

            // Slot Stats
            if (slotStats != null) {
                if (slotStats.get(0).duration > 0) {
                    sb.append("&S07=" + URLEncoder.encode("" + slotStats.get(0).duration, "UTF-8"));
                }

                if (slotStats.get(1).duration > 0) {
                    sb.append("&S08=" + URLEncoder.encode("" + slotStats.get(1).duration, "UTF-8"));
                }

                if (slotStats.get(2).duration > 0) {
                    sb.append("&S09=" + URLEncoder.encode("" + slotStats.get(2).duration, "UTF-8"));
                }

                if (slotStats.get(0).count > 0) {
                    sb.append("&S12=" + URLEncoder.encode("" + slotStats.get(0).count, "UTF-8"));
                }

                if (slotStats.get(1).count > 0) {
                    sb.append("&S13=" + URLEncoder.encode("" + slotStats.get(1).count, "UTF-8"));
                }

                if (slotStats.get(2).count > 0) {
                    sb.append("&S14=" + URLEncoder.encode("" + slotStats.get(2).count, "UTF-8"));
                }
            }

            // Facebook ID -> S07
            if (fbUserId != null) {
                sb.append("&S07=" + URLEncoder.encode(fbUserId, "UTF-8"));
            }

            // Extra values -> S21..S30
            if (extras != null) {
                for (int i = 0; i < 10; i++) {
                    if (extras.get(i).stringValue != null) {
                        sb.append("&S" + (21 + i) + "="
                                + URLEncoder.encode("" + extras.get(i).stringValue, "UTF-8"));
                    } else if (extras.get(i).intValue > 0) {
                        sb.append("&S" + (21 + i) + "=" + extras.get(i).intValue);
                    }
                }
            }

            sb.append("&S08=" + buildStageRecords());

            // Custom Params
            Iterator<Entry<String, String>> iter = extraParams.entrySet().iterator();
            Entry<String, String> eParam = null;

            while (iter.hasNext()) {
                eParam = (Entry<String, String>) iter.next();
                sb.append("&" + eParam.getKey() + "=" + URLEncoder.encode("" + eParam.getValue(), "UTF-8"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        if (!ServerTracker.isConnected()) {
            statsClient.enqueue(sb.toString());
        } else {
            statsClient.send(sb.toString(), false);
        }
    }

    /**
     * 取得 Start Play Time
     */
    public static String getStartPlayTime() {
        return startPlayTime;
    }

    /**
     * 設定 Start Play Time
     */
    public static void setStartPlayTime(String time) {
        if (time != null) {
            startPlayTime = time;
        }
    }

    /**
     * Add extra params at runtime.
     */
    public static void addExtraParam(String key, String value) {
        extraParams.put(key, value);
    }

    public static ServerTracker statsClient = null;
}
