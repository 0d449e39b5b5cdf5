/*
 * Fetches the user's badges through EmsApi, parses each with BadgeParser and passes those whose
 * type is not 6 through 9 to a ModelListCallback. Unlike BadgeFetchTask it filters by type rather
 * than kind and makes no second query. Checked failures and IllegalStateException are printed and
 * leave the callback uncalled.
 */
package mobi.quarador.music.standard.util.task;

import java.io.IOException;
import java.util.ArrayList;
import java.util.TimerTask;

import mobi.quarador.music.standard.util.api.EmsApi;
import mobi.quarador.music.standard.util.callback.ModelListCallback;
import mobi.quarador.music.standard.util.exception.StickerException;
import mobi.quarador.music.standard.util.model.Badge;
import mobi.quarador.music.standard.util.net.BadgeParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BadgeListTask extends TimerTask {
    String account = "";
    String packageName = "";
    ModelListCallback callback = null;

    public BadgeListTask(String account, String packageName, ModelListCallback callback) {
        super();

        this.account = account;
        this.packageName = packageName;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            JSONObject badgeResult = EmsApi.getBadges(account, packageName);
            ArrayList<Badge> badges = new ArrayList<Badge>();
            JSONArray badgeList = null;

            // getJSONArray throws JSONException when the key is absent, as with the empty object
            // getBadges returns for a null reply.
            badgeList = badgeResult.getJSONArray("badges");

            for (int i = 0; i < badgeList.length(); i++) {
                Badge bb = BadgeParser.parseBadge(badgeList.getJSONObject(i));

                // Excludes exactly types 6, 7, 8 and 9; a badge of type 5 or 10 is kept.
                if (bb.type != 6
                        && bb.type != 7
                        && bb.type != 8
                        && bb.type != 9) {
                    badges.add(bb);
                }
            }

            // Called on the task's own thread. The list may be empty.
            callback.onModelsLoaded(badges);

        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (StickerException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
