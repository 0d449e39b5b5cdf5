/*
 * Registers a social login with the server and reports the server's answer through a
 * StringCallback. The constructor files the social id under facebookId or googlePlusId according
 * to provider. run posts to /EMS/fbu with Facebook fields when the provider is facebook and Google
 * Plus fields otherwise. It then passes the Response string to the callback's select or remove
 * method.
 */
package mobi.quarador.music.standard.util.task;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.TimerTask;

import mobi.quarador.music.standard.util.callback.StringCallback;
import mobi.quarador.music.standard.util.exception.StickerException;
import mobi.quarador.music.standard.util.net.HttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

public final class LoginTask extends TimerTask {

    String account = "";
    String packageName = "";
    String nickname = "";
    String facebookId = "";
    String googlePlusId = "";
    String userIcon = "";
    String reserved1 = "";
    String reserved2 = "";
    String fbAccount = "";
    String provider = "facebook";
    StringCallback callback = null;

    /**
     * provider must not be null, since equals is called on it. For a provider other than facebook
     * or googlePlus the snsId is stored nowhere, and fbAccount is kept only for facebook.
     */
    public LoginTask(String provider, String account, String packageName, String snsId,
            String nickname, String userIcon, String fbAccount,
            StringCallback callback) {
        super();

        if (provider.equals("facebook")) {
            this.facebookId = snsId;
            this.fbAccount = fbAccount;
        } else if (provider.equals("googlePlus")) {
            this.googlePlusId = snsId;
        }

        this.provider = provider;
        this.account = account;
        this.packageName = packageName;
        this.nickname = nickname;
        this.userIcon = userIcon;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            JSONObject result = null;
            // Any provider other than facebook, including an unknown one, takes the second branch
            // and sends googleplusid, which stays empty unless the provider was googlePlus.
            if (provider.equals("facebook")) {
                String urlString = HttpUtil.getBaseUrl() + "/EMS/fbu";

                Map<String, String> params = new HashMap<String, String>();
                params.put("account", account);
                params.put("packagename", packageName);
                params.put("nickname", nickname);
                params.put("facebookid", facebookId);
                params.put("fb_account", fbAccount);
                params.put("return_role", "true");

                String response = HttpUtil.request(urlString, params);
                if (response != null) {
                    result = new JSONObject(response);
                } else {
                    result = new JSONObject();
                }
            } else {
                // Uses the same /EMS/fbu path as the Facebook branch; only the parameters differ,
                // with usericon sent here and fb_account and return_role left out.
                String urlString = HttpUtil.getBaseUrl() + "/EMS/fbu";

                Map<String, String> params = new HashMap<String, String>();
                params.put("account", account);
                params.put("packagename", packageName);
                params.put("googleplusid", googlePlusId);
                params.put("usericon", userIcon);
                params.put("nickname", nickname);

                String response = HttpUtil.request(urlString, params);
                if (response != null) {
                    result = new JSONObject(response);
                } else {
                    result = new JSONObject();
                }
            }
            new StringBuilder("login response = ").append(result.toString());

            // A reply without Response, including the empty object used for a null reply, calls
            // neither callback method, so the caller hears nothing.
            if (!result.isNull("Response")) {
                // OK, ARTIST and FAN go to onItemSelected. Any other value goes to onItemRemoved.
                // Both run on the task's own thread, not the UI thread.
                if (result.getString("Response").equals("OK") ||
                        result.getString("Response").equals("ARTIST") ||
                        result.getString("Response").equals("FAN")) {
                    callback.onItemSelected(result.getString("Response"));

                } else {
                    callback.onItemRemoved(result.getString("Response"));

                }
            }

        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (StickerException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            // Only network failures reach the callback, as onItemRemoved with the exception text;
            // StickerException, JSONException and IllegalStateException are only printed.
            callback.onItemRemoved(e.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
