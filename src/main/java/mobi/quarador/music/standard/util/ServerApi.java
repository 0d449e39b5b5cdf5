/*
 * Client for the app's server and for reward counters kept in SharedPreferences. One lazily
 * created instance holds the Context. Each request method copies only the fields its endpoint
 * needs from the caller's map, adds the package name, and passes them to sendPostEncrypt. That
 * method encrypts every key and value, posts them as a form body, and decrypts the reply before
 * handing it to the callback. Static helpers compute heart and bonus balances with BigDecimal from
 * stored strings, keep a daily share allowance keyed by calendar day, and store a play start time.
 */
package mobi.quarador.music.standard.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.Log;

import com.velrivio.dev.DeviceAccount;

import mobi.quarador.music.standard.crypto.CryptoUtil;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class ServerApi {

    public Context context;
    /**
     * Static, so every instance and static helper sees the URL set by the constructor; it stays
     * null until getInstance is first called.
     */
    public static String serverUrl;
    /**
     * Package-visible so other classes in this package log under the same tag.
     */
    static String logTag = ServerApi.class.getSimpleName();

    private static ServerApi instance;
    private final int valueOne = 1;
    private final int valueTwo = 2;
    private final int valueThree = 3;
    private final int valueFour = 4;

    private static boolean debugMode = false;
    private final int timeoutMillis = 1000;
    public boolean enabled = true;

    private ServerApi(boolean debugMode, Context context) {
        // Writes the static debugMode through this, so the flag is shared by the whole class.
        this.debugMode = debugMode;
        this.context = context;

        serverUrl = System.getProperty("quarador.server", "https://s.musicapp.example:8443");
    }

    /**
     * Synchronized so two threads cannot both create an instance; after the first call the
     * arguments are ignored and the first Context is kept.
     */
    public static synchronized ServerApi getInstance(boolean debugMode, Context context) {
        if (instance == null) {
            instance = new ServerApi(debugMode, context);
        }
        return instance;
    }

    /**
     * Adds hearts for a duration to the decimal string stored under key and returns the new string
     * without saving it. time is divided by 60 to two places, rounding half up (mode 4), then
     * multiplied by 0.1: time 90 gives 1.50, then about 0.15 hearts. new BigDecimal(0.1) keeps the
     * exact binary value of the double, so the result carries many decimal places.
     */
    public static String addHeartsByTime(SharedPreferences sharePrefs, String key, long time) {
        String ret = "";
        long al = time - 0;
        BigDecimal endTime = new BigDecimal(al);
        BigDecimal durationInMilli = endTime.divide(new BigDecimal(60), 2, 4);
        BigDecimal durationInSec = new BigDecimal(durationInMilli.toString());

        BigDecimal hearts = durationInSec.multiply(new BigDecimal(0.1));
        ret = new BigDecimal(sharePrefs.getString(key, "0")).add(hearts).toString();

        return ret;
    }

    public static String getHearts(SharedPreferences sharePrefs) {
        String ret = "";
        // Truncates the stored Hearts decimal toward zero: "7.98" becomes "7".
        ret = new BigDecimal(sharePrefs.getString("Hearts", "0")).setScale(0, BigDecimal.ROUND_DOWN).toString();
        return ret;
    }

    public static String getAmount(SharedPreferences sharePrefs, String defaultValue) {
        String ret = "";
        // The defaultValue argument is used as the preference key; the value is rounded half up to
        // two places, so "3.145" becomes "3.15" and "2" becomes "2.00".
        ret = new BigDecimal(sharePrefs.getString(defaultValue, "0")).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
        return ret;
    }

    /**
     * Each bonus helper adds a fixed amount to the stored decimal and returns the sum without
     * writing it back, so the caller must save it.
     */
    public final synchronized String addBonusOnePointFive(SharedPreferences sharePrefs, String key) {
        String ret = "";
        ret = new BigDecimal(sharePrefs.getString(key, "0")).add(new BigDecimal(1.5)).toString();
        return ret;
    }

    public final synchronized String addBonusPointFifteen(SharedPreferences sharePrefs, String key) {
        String ret = "";
        // Unlike 1.5, .15 and .1 have no exact double form, so these sums carry a long decimal
        // tail.
        ret = new BigDecimal(sharePrefs.getString(key, "0")).add(new BigDecimal(.15)).toString();
        return ret;
    }

    public final synchronized String addBonusPointOne(SharedPreferences sharePrefs, String key) {
        String ret = "";
        ret = new BigDecimal(sharePrefs.getString(key, "0")).add(new BigDecimal(.1)).toString();
        return ret;
    }

    static void noop() {
    }

    public final void queryAccount(Map<String, String> map, ResultCallback callback) {
        Map<String, String> newmap = new HashMap<String, String>();
        // A key absent from map is still put, with a null value.
        newmap.put("account", map.get("account"));
        newmap.put("packagename", context.getPackageName());

        // The callback runs only if the post succeeds and the reply is not "fail"; otherwise the
        // caller gets no call at all.
        sendPostEncrypt(serverUrl + "/EMS/qry", newmap, callback);
    }

    public final void subscriptions(Map<String, String> map, ResultCallback callback) {
        Map<String, String> newmap = new HashMap<String, String>();
        newmap.put("account", map.get("account"));
        newmap.put("packagename", context.getPackageName());

        sendPostEncrypt(serverUrl + "/EMS/subs", newmap, callback);
    }

    public final void iapQuery(Map<String, String> map, ResultCallback callback) {
        Map<String, String> newmap = new HashMap<String, String>();
        newmap.put("account", map.get("account"));
        newmap.put("orderid", map.get("orderid"));
        newmap.put("packagename", context.getPackageName());

        sendPostEncrypt(serverUrl + "/EMS/iap_qry", newmap, callback);
    }

    public final void requestEvent(Map<String, String> map, ResultCallback callback) {
        Map<String, String> newmap = new HashMap<String, String>();
        newmap.put("account", map.get("account"));
        newmap.put("eventid", map.get("eventid"));
        newmap.put("packagename", context.getPackageName());

        sendPostEncrypt(serverUrl + "/EMS/req", newmap, callback);
    }

    public final void addSticker(Map<String, String> map, ResultCallback callback) {
        Map<String, String> newmap = new HashMap<String, String>();
        newmap.put("account", map.get("account"));
        newmap.put("add", map.get("add"));
        newmap.put("sn", map.get("sn"));
        newmap.put("packagename", context.getPackageName());

        sendPostEncrypt(serverUrl + "/EMS/add", newmap, callback);
    }

    public final void stickerDetail(Map<String, String> map, ResultCallback callback) {
        Map<String, String> newmap = new HashMap<String, String>();
        newmap.put("account", map.get("account"));
        newmap.put("packagename", context.getPackageName());
        newmap.put("stickername", map.get("stickername"));

        sendPostEncrypt(serverUrl + "/EMS/idetail", newmap, callback);
    }

    public final void notzzList(Map<String, String> map, ResultCallback callback) {
        Map<String, String> newmap = new HashMap<String, String>();
        newmap.put("account", map.get("account"));
        newmap.put("packagename", context.getPackageName());

        // Optional paging fields are forwarded only when present.
        if (map.containsKey("notzzid")) {
            newmap.put("notzzid", map.get("notzzid"));
        }

        if (map.containsKey("commentsize")) {
            newmap.put("commentsize", map.get("commentsize"));
        }

        if (map.containsKey("notzzsize")) {
            newmap.put("notzzsize", map.get("notzzsize"));
        }

        // startindex is forwarded only together with notzzsize; a startindex without a size is
        // dropped.
        if (map.containsKey("startindex") && map.containsKey("notzzsize")) {
            newmap.put("startindex", map.get("startindex"));
            newmap.put("notzzsize", map.get("notzzsize"));
        }

        sendPostEncrypt(serverUrl + "/EMS/notzz_list", newmap, callback);
    }

    public final void notzzCommentList(Map<String, String> map, ResultCallback callback) {
        Map<String, String> newmap = new HashMap<String, String>();
        newmap.put("account", map.get("account"));
        newmap.put("packagename", context.getPackageName());
        newmap.put("notzzid", map.get("notzzid"));

        if (map.containsKey("commentsize")) {
            newmap.put("commentsize", map.get("commentsize"));
        }

        if (map.containsKey("startindex")) {
            newmap.put("startindex", map.get("startindex"));
        }

        // divideid and dividecause are forwarded only as a pair; either one alone is dropped.
        if (map.containsKey("divideid") && map.containsKey("dividecause")) {
            newmap.put("divideid", map.get("divideid"));
            newmap.put("dividecause", map.get("dividecause"));
        }

        sendPostEncrypt(serverUrl + "/EMS/notzz_c_list", newmap, callback);
    }

    public final void notzzDelete(Map<String, String> map, ResultCallback callback) {
        Map<String, String> newmap = new HashMap<String, String>();
        newmap.put("account", map.get("account"));
        newmap.put("packagename", context.getPackageName());
        if (map.containsKey("notzzid")) {
            newmap.put("notzzid", map.get("notzzid"));
        }

        sendPostEncrypt(serverUrl + "/EMS/notzz_delete", newmap, callback);
    }

    public final void notzzLikeUpdate(Map<String, String> map, ResultCallback callback) {
        Map<String, String> newmap = new HashMap<String, String>();
        newmap.put("account", map.get("account"));
        newmap.put("packagename", context.getPackageName());
        if (map.containsKey("notzzid")) {
            newmap.put("notzzid", map.get("notzzid"));
        }

        if (map.containsKey("islike")) {
            newmap.put("islike", map.get("islike"));
        }

        sendPostEncrypt(serverUrl + "/EMS/notzz_like_aou", newmap, callback);
    }

    public final void uiList(Map<String, String> map, ResultCallback callback) {
        Map<String, String> newmap = new HashMap<String, String>();
        newmap.put("account", map.get("account"));
        newmap.put("packagename", context.getPackageName());
        // The version field is a fixed string, not taken from map.
        newmap.put("version", "append_generic_articon");

        sendPostEncrypt(serverUrl + "/EMS/uilist", newmap, callback);
    }

    /**
     * Reports that the user shared the sticker stickername.
     */
    public final void postStickerShare(Map<String, String> map, ResultCallback callback) {
        Map<String, String> newmap = new HashMap<String, String>();
        newmap.put("account", map.get("account"));
        newmap.put("packagename", context.getPackageName());
        newmap.put("stickername", map.get("stickername"));

        sendPostEncrypt(serverUrl + "/EMS/ishare", newmap, callback);
    }

    /**
     * The user's redeem history: a JSON list of the redeemed items (the reward's fields, as
     * RewardRowAdapter and DetailActivityNew read them, plus rowversion).
     */
    public final void redeemReward(Map<String, String> map, ResultCallback callback) {
        Map<String, String> newmap = new HashMap<String, String>();
        newmap.put("account", map.get("account"));
        newmap.put("packagename", context.getPackageName());

        sendPostEncrypt(serverUrl + "/EMS/redeemh", newmap, callback);
    }

    public static boolean isNumeric(String str) {
        // Optional sign, then zero or more digits: "-12" and "+3" match, but so do "" and "-",
        // while "1.5" does not.
        Pattern pattern = Pattern.compile("^[-\\+]?[\\d]*$");
        return pattern.matcher(str).matches();
    }

    /**
     * Returns today's share allowance, resetting it to 5 on the first call of a new day. Days are
     * local-time YYYYMMDD strings compared as numbers, so a later day is larger; the stored
     * default "0" makes the very first call a new day. The day marker is rewritten on every call,
     * and commit finishes before getInt reads the count back. This method never decrements the
     * count.
     */
    public static int getShareTimesToday(SharedPreferences sharePrefs) {
        SharedPreferences.Editor editor = sharePrefs.edit();
        Time now = new Time();
        now.setToNow();
        String today = now.format("%Y%m%d");

        // beforeTimeString default is "0"
        String beforeTime = sharePrefs.getString("beforeTimeString", "0");

        BigDecimal beforeTimeDecimal = new BigDecimal(beforeTime);

        BigDecimal todayDecimal = new BigDecimal(today);

        // compareTo returns 1 only when today is later; if the clock moved back, the count is not
        // reset but the marker is still overwritten.
        if (todayDecimal.compareTo(beforeTimeDecimal) == 1) {
            editor.putInt("shareTimes", 5);
        }
        editor.putString("beforeTimeString", today);
        editor.commit();

        int shareTimes = sharePrefs.getInt("shareTimes", 0);

        return shareTimes;
    }

    /**
     * Same daily reset as getShareTimesToday, with separate keys for sticker shares.
     */
    public static int getStickerShareTimesToday(SharedPreferences sharePrefs) {
        SharedPreferences.Editor editor = sharePrefs.edit();
        Time now = new Time();
        now.setToNow();
        String today = now.format("%Y%m%d");

        // stickerBeforeTimeString default is "0"
        String beforeTime = sharePrefs.getString("stickerBeforeTimeString", "0");

        BigDecimal beforeTimeDecimal = new BigDecimal(beforeTime);

        BigDecimal todayDecimal = new BigDecimal(today);

        if (todayDecimal.compareTo(beforeTimeDecimal) == 1) {
            editor.putInt("stickerShareTimes", 5);
        }
        editor.putString("stickerBeforeTimeString", today);
        editor.commit();

        int shareTimes = sharePrefs.getInt("stickerShareTimes", 0);

        return shareTimes;
    }

    /**
     * Splits "name[tag]" into {"name", "tag"}: after trimming, splitting on "[" gives "name" and
     * "tag]", and the closing bracket is then removed. Null or empty input, or input missing
     * either bracket, returns {"", ""}.
     */
    public static String[] splitBracket(String ts) {
        String[] ret = {"", ""};

        if (TextUtils.isEmpty(ts) || ts.indexOf("[") < 0 || ts.indexOf("]") < 0) {
        } else {
            ts = ts.trim();
            ret = ts.split("\\[");
            ret[1] = ret[1].replace("]", "");
        }

        return ret;
    }

    /**
     * Runs synchronously, so the caller's thread waits up to 3 s to connect and 10 s per read.
     * Every failure is logged and swallowed, so the callback is called at most once, and only with
     * a decrypted reply.
     */
    public static void sendPostEncrypt(String url, Map<String, ?> map, ResultCallback callback) {
        HttpURLConnection connection = null;
        String returnContent = "";

        try {
            URL myurl = new URL(url);
            connection = (HttpURLConnection) myurl.openConnection();

            connection.setRequestMethod("POST");
            // The connect and read waits are bounded here.
            connection.setConnectTimeout(3000);
            connection.setReadTimeout(10000);

            StringBuilder sbParams = new StringBuilder();

            // Each key and value is encrypted, then URL-encoded as UTF-8, giving key=value pairs
            // joined by &. A pair whose encryption fails is logged and left out, while the rest
            // are still sent.
            for (String oriKey : map.keySet()) {
                String oriValue = (String) map.get(oriKey);

                try {
                    String encKey = CryptoUtil.encrypt(oriKey);
                    String encValue = CryptoUtil.encrypt(oriValue);

                    if (sbParams.length() != 0) {
                        sbParams.append("&");
                    }
                    sbParams.append(URLEncoder.encode(encKey, "UTF-8") + "="
                            + URLEncoder.encode(encValue, "UTF-8"));
                } catch (Exception e) {
                    Log.e(logTag, "sendPostEncrypt - Exception");
                }
            }

            String urlParameters = sbParams.toString();

            // Send post request
            connection.setDoOutput(true);
            DataOutputStream wr = new DataOutputStream(connection.getOutputStream());
            // writeBytes writes one byte per char, which holds here because URL-encoded text is
            // ASCII.
            wr.writeBytes(urlParameters);
            wr.flush();
            wr.close();

            InputStreamReader in = new InputStreamReader(connection.getInputStream());

            BufferedReader br = new BufferedReader(in);
            String output;

            // Lines are joined without separators, so a multi-line reply reaches decrypt as one
            // string.
            while ((output = br.readLine()) != null) {
                returnContent += output;
            }

            // A plain "fail" reply is not encrypted; it is skipped and the callback is not called.
            if (!"fail".equals(returnContent)) {
                returnContent = CryptoUtil.decrypt(returnContent);

                callback.onResult(returnContent);
            }
        } catch (SocketTimeoutException e) {
            logError("SocketTimeoutException........");
        } catch (IOException e) {
            logError("IOException==" + e);
        } catch (Exception e) {
            logError("Exception==" + e);
        } finally {
            try {
                if (connection != null) {
                    connection.disconnect();
                }
            } catch (Exception e) {
                logError("Exception==" + e);
            }
        }
    }

    static void logError(String text) {
        Log.e(logTag, "error: " + text);
    }

    /**
     * Returns the name of the first Google account the AccountManager lists, or "" when none is
     * visible.
     */
    public final String getGoogleAccount() {
        String ret = "";
        Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
        if (accounts.length > 0) {
            ret = accounts[0].name;
        }
        return ret;
    }

    public final String getUserAccount(SharedPreferences sharePrefs) {
        String ret = "";
        ret = sharePrefs.getString("userAccount", "");
        // A stored userAccount counts only if it contains "@"; otherwise the Google account is
        // tried, then DeviceAccount.getAccount.
        if (TextUtils.isEmpty(ret) || !ret.contains("@")) {
            ret = getGoogleAccount();

            if (TextUtils.isEmpty(ret)) {
                ret = DeviceAccount.getAccount(context);
            }
        }

        return ret;
    }

    public static void setStartPlayTime(SharedPreferences sharePrefs, String time) {
        // commit writes synchronously, so a following getStartPlayTime sees the new value.
        sharePrefs.edit().putString("startPlayTime", time).commit();
    }

    public static String getStartPlayTime(SharedPreferences sharePrefs) {
        return sharePrefs.getString("startPlayTime", "");
    }

    public static void clearStartPlayTime(SharedPreferences sharePrefs) {
        // Clearing stores "", the same as the read default, so a cleared time and one never set
        // look alike.
        sharePrefs.edit().putString("startPlayTime", "").commit();
    }
}
