/*
 * Loads the user's badge list off the calling thread and hands the badges of kind 1 to a
 * ModelListCallback. run fetches the badges object, parses each element of its badges array with
 * BadgeParser, then queries the server again before delivering the list. Checked failures and
 * IllegalStateException are printed, and the callback is not called.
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

public final class BadgeFetchTask extends TimerTask {
    String account = "";
    String packageName = "";
    ModelListCallback callback = null;

    public BadgeFetchTask(String account, String packageName, ModelListCallback callback) {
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

            badgeList = badgeResult.getJSONArray("badges");

            for (int i = 0; i < badgeList.length(); i++) {
                Badge bb = BadgeParser.parseBadge(badgeList.getJSONObject(i));

                // Only kind 1 passes and other kinds are dropped, so the delivered list may be
                // empty.
                if (1 == bb.kind) {
                    badges.add(bb);
                }
            }

            // the bracketed number in the query response is parsed but not used
            String ResponseKillMe = EmsApi.query(account, packageName);
            // Delivery waits on this parse. A null reply, or one without both brackets, throws
            // before onModelsLoaded, so the list is not delivered.
            Float.parseFloat(ResponseKillMe.substring(
                    ResponseKillMe.indexOf('[') + 1, ResponseKillMe.indexOf(']')));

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
