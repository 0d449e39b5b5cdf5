/*
 * Receives the profile requested after an interactive Facebook login succeeds. The first time per
 * activity, it posts the stored account, the package name and the profile's name, id and email as
 * CMD_CREATE_FACEBOOK_ACCOUNT_OPERATION.
 */
package mobi.quarador.music.standard;

import android.os.Bundle;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

import org.json.JSONObject;

final class FanBoardLoginActivity$2$1 implements
		GraphRequest.GraphJSONObjectCallback {
	final FanBoardLoginActivity$2 loginCallback;

	FanBoardLoginActivity$2$1(FanBoardLoginActivity$2 loginCallback) {
		this.loginCallback = loginCallback;
	}

	@Override
	public final void onCompleted(JSONObject object,
			GraphResponse response) {
		// Unlike FanBoardLoginActivity$1, this path does not call showLoading, because
		// FanBoardLoginActivity$2.onSuccess already showed the spinner before the request.
		if (!this.loginCallback.activity.profileLoaded) {
			FanBoardLoginActivity.markProfileLoaded(this.loginCallback.activity);

			Bundle data = new Bundle();
			data.putString("account",
            this.loginCallback.activity.prefs.getString("userAccount", ""));
          data.putString("packageName",
            this.loginCallback.activity.getPackageName());
          // optString gives an empty string when a field is missing. A profile without an email
          // still posts the facebookMail key.
          data.putString("nickName",
					object.optString("name"));
			data
					.putString("facebookId", object.optString("id"));
			data.putString("facebookMail",
					object.optString("email"));

			this.loginCallback.activity.sendMessage(FanBoardLoginActivity.CMD_CREATE_FACEBOOK_ACCOUNT_OPERATION, data);
		}
	}
}
