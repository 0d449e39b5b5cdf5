/*
 * Reports one earned badge to the server when run on a Timer. type is sent as the badgeid
 * parameter through EmsApi.reportBadge, and the reply is discarded. Errors are only printed, so a
 * failed report is neither retried nor signalled.
 */
package mobi.quarador.music.standard.util.task;

import java.io.IOException;
import java.util.TimerTask;

import mobi.quarador.music.standard.util.api.EmsApi;
import mobi.quarador.music.standard.util.callback.BaseCallback;
import mobi.quarador.music.standard.util.exception.StickerException;

import org.json.JSONException;

public final class BadgeUpdateTask extends TimerTask {
    String account = "";
    String packageName = "";
    String type = "";
    BaseCallback callback = null;

    public BadgeUpdateTask(String account, String packageName, String type, BaseCallback callback) {
        super();

        this.account = account;
        this.packageName = packageName;
        this.type = type;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            // Uses the account and package given at construction; AchievementCheckTask passes
            // AppConfig's values here.
            EmsApi.reportBadge(account, packageName, type);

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
