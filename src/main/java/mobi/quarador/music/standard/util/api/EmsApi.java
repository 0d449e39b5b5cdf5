/*
 * Wraps the server's EMS endpoints. Each method makes a single blocking call to HttpUtil.request
 * with the base URL plus a path and a parameter map. Every call sends account and packagename, and
 * reportBadge also sends badgeid. The parsing methods turn a null response into an empty
 * JSONObject or JSONArray, so callers always get an object to query. query and reportBadge return
 * the raw string, which may be null. Calls run on the caller's thread, and the tasks in this
 * package invoke them from their run methods.
 */
package mobi.quarador.music.standard.util.api;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import mobi.quarador.music.standard.util.exception.StickerException;
import mobi.quarador.music.standard.util.net.HttpUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class EmsApi {

    static int counter = 0;

    // 取得徽章資訊
    public static JSONObject getBadges(String UserID, String AppID)
            throws StickerException, IOException, JSONException {
        String apiUrl = HttpUtil.getBaseUrl() + "/EMS/badges";

        Map<String, String> params = new HashMap<String, String>();
        params.put("account", UserID);
        params.put("packagename", AppID);

        String result = HttpUtil.request(apiUrl, params);

        if (result != null) {
            // A response that is not a JSON object throws JSONException to the caller instead of
            // falling back to the empty object.
            return new JSONObject(result);
        } else {
            return new JSONObject();
        }
    }

    /**
     * 查詢 (raw response)
     */
    public static String query(String account, String packageName)
            throws StickerException, IOException {
        String urlString = HttpUtil.getBaseUrl() + "/EMS/qry";

        Map<String, String> params = new HashMap<String, String>();
        params.put("account", account);
        params.put("packagename", packageName);

        String result = HttpUtil.request(urlString, params);

        // Returned unparsed; BadgeFetchTask reads a bracketed number out of this string.
        return result;
    }

    /**
     * Report a badge
     */
    public static String reportBadge(String account, String packageName, String badgeId)
            throws StickerException, IOException, JSONException {
        String urlString = HttpUtil.getBaseUrl() + "/EMS/ubc";

        Map<String, String> params = new HashMap<String, String>();
        params.put("account", account);
        params.put("packagename", packageName);
        params.put("badgeid", badgeId);

        String result = HttpUtil.request(urlString, params);

        // The server reply is passed back as it is, and BadgeUpdateTask ignores it.
        return result;
    }

    // fan count
    public static JSONObject getFans(String account, String packageName)
            throws StickerException, IOException, JSONException {
        String urlString = HttpUtil.getBaseUrl() + "/EMS/fan";

        Map<String, String> params = new HashMap<String, String>();
        params.put("account", account);
        params.put("packagename", packageName);

        String result = HttpUtil.request(urlString, params);
        if (result != null) {
            return new JSONObject(result);
        } else {
            return new JSONObject();
        }
    }

    // check-in list
    public static JSONArray getCheckIns(String account, String packageName)
            throws StickerException, IOException, JSONException {
        String urlString = HttpUtil.getBaseUrl() + "/EMS/chkins";

        Map<String, String> params = new HashMap<String, String>();
        params.put("account", account);
        params.put("packagename", packageName);

        String result = HttpUtil.request(urlString, params);
        if (result != null) {
            // The body must be a JSON array here, not an object; AchievementCheckTask reads each
            // element's album_type key.
            return new JSONArray(result);
        } else {
            return new JSONArray();
        }
    }

    // uilist
    public static JSONArray getUiList(String account, String packageName)
            throws StickerException, IOException, JSONException {
        String urlString = HttpUtil.getBaseUrl() + "/EMS/uilist";

        Map<String, String> params = new HashMap<String, String>();
        params.put("account", account);
        params.put("packagename", packageName);

        String result = HttpUtil.request(urlString, params);
        if (result != null) {
            // AchievementCheckTask uses only the array length and needs at least three entries for
            // badge 13.
            return new JSONArray(result);
        } else {
            return new JSONArray();
        }
    }

}
