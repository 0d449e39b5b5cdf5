/*
 * Receives the profile for a Facebook token that already existed when the activity was created. It
 * shows the spinner and then builds the account-creation Bundle and posts it to the activity's
 * handler.
 */
package mobi.quarador.music.standard;

import android.os.Bundle;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

import org.json.JSONObject;

final class FanBoardLoginActivity$1 implements
		GraphRequest.GraphJSONObjectCallback {
	final FanBoardLoginActivity activity;

	FanBoardLoginActivity$1(FanBoardLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCompleted(JSONObject object,
			GraphResponse response) {
		FanBoardLoginActivity.showLoading(this.activity);

		// profileLoaded is shared with FanBoardLoginActivity$2$1 and is set before the message is
		// posted. A later reply from either path therefore posts nothing, so each activity sends
		// at most one Facebook account message.
		if (!this.activity.profileLoaded) {
			FanBoardLoginActivity.markProfileLoaded(this.activity);

			Bundle data = new Bundle();
			data.putString("account", this.activity.prefs.getString(
					"userAccount", ""));
			data.putString("packageName",
					this.activity.getPackageName());
			data.putString("nickName",
					object.optString("name"));
			data
					.putString("facebookId", object.optString("id"));
			data.putString("facebookMail",
					object.optString("email"));

			this.activity.sendMessage(FanBoardLoginActivity.CMD_CREATE_FACEBOOK_ACCOUNT_OPERATION, data);
		}
	}
}
