/*
 * Fetches the fan leaderboard from /EMS/fanboard and delivers it as UserBean items to an
 * ItemListCallback. run builds the request itself through HttpUtil rather than EmsApi, parses the
 * reply with parseFanBoard and calls onItemsLoaded on the timer thread. Any JSON, network or
 * StickerException failure is printed, and the callback is not called.
 */
package mobi.quarador.music.standard.util.task;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TimerTask;

import mobi.quarador.music.standard.util.callback.ItemListCallback;
import mobi.quarador.music.standard.util.exception.StickerException;
import mobi.quarador.music.standard.util.model.UserBean;
import mobi.quarador.music.standard.util.net.HttpUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class FanBoardTask extends TimerTask {

    String account = "";
    String packageName = "";
    ItemListCallback callback = null;

    public FanBoardTask(String account, String packageName, ItemListCallback callback) {
        super();

        this.account = account;
        this.packageName = packageName;
        this.callback = callback;
    }

    @Override
    public void run() {

        try {
            String urlString = HttpUtil.getBaseUrl() + "/EMS/fanboard";

            Map<String, String> params = new HashMap<String, String>();
            params.put("account", account);
            params.put("packagename", packageName);

            String result = HttpUtil.request(urlString, params);
            // A null reply becomes an empty object, which makes parseFanBoard throw JSONException
            // for the missing fanboard key, so nothing is delivered.
            JSONObject fanResults = result != null ? new JSONObject(result) : new JSONObject();

            ArrayList<UserBean> infos = parseFanBoard(fanResults);
            callback.onItemsLoaded(infos);

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (StickerException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the fanboard entries in server order, followed by the user's own userBoard entry as
     * the last item; a board of ten fans gives eleven items. Both keys are required.
     */
    private static ArrayList<UserBean> parseFanBoard(JSONObject result)
            throws JSONException {
        ArrayList<UserBean> results = new ArrayList<UserBean>();

        JSONArray boards = result.getJSONArray("fanboard");

        for (int i = 0; i < boards.length(); i++) {
            JSONObject fanboard = boards.getJSONObject(i);
            results.add(parseFanEntry(fanboard));
        }

        JSONObject my = result.getJSONObject("userBoard");
        results.add(parseFanEntry(my));

        return results;
    }

    /**
     * Fills the UserBean fields as follows: nick_name goes to account, rank to userId, user_icon
     * to nickName, board_score to accountType, social_id to userIcon and social_type to message.
     * Readers of the bean must use this mapping, and every key is required.
     */
    private static UserBean parseFanEntry(JSONObject extractee) throws JSONException {
        UserBean info = new UserBean();

        info.account = extractee.getString("nick_name");
        info.userId = extractee.getInt("rank");
        info.nickName = extractee.getString("user_icon");
        info.accountType = extractee.getInt("board_score");
        info.userIcon = extractee.getString("social_id");
        info.message = extractee.getString("social_type");

        return info;
    }
}
