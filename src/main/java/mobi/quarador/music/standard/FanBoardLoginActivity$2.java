/*
 * Receives the outcome of the Facebook LoginButton. Cancel and error only settle the Facebook
 * flags that the activity reads when deciding whether to hide its spinner. Success stores the
 * token, shows the spinner and requests the profile, which FanBoardLoginActivity$2$1 then handles.
 */
package mobi.quarador.music.standard;

import android.os.Bundle;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.login.LoginResult;

final class FanBoardLoginActivity$2 implements FacebookCallback<LoginResult> {
	final FanBoardLoginActivity activity;

	FanBoardLoginActivity$2(FanBoardLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCancel() {
		// facebookChecked must be set in every outcome. updateUi and the Google failure callback
		// hide the spinner only once it is true and facebookLoggedIn is false.
		FanBoardLoginActivity.markFacebookChecked(this.activity);
		this.activity.facebookLoggedIn = false;
	}

	@Override
	public final void onError(FacebookException exception) {
		FanBoardLoginActivity.markFacebookChecked(this.activity);
		this.activity.facebookLoggedIn = false;
	}

	@Override
	public final void onSuccess(LoginResult loginResult) {
		this.activity.accessToken = loginResult.getAccessToken();

		FanBoardLoginActivity.markFacebookChecked(this.activity);

		this.activity.facebookLoggedIn = true;

		FanBoardLoginActivity.showLoading(this.activity);

		GraphRequest request = GraphRequest.newMeRequest(
				this.activity.accessToken, new FanBoardLoginActivity$2$1(this));
		Bundle parameters = new Bundle();
		// link is requested, but FanBoardLoginActivity$2$1 reads only id, name and email.
		parameters.putString("fields", "id,name,link,email");
		request.setParameters(parameters);
		request.executeAsync();
	}
}
