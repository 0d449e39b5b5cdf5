/*
 * Handles the reply to the Google LoginTask in the same way as the Facebook listener. A notice is
 * reposted for toasting. A result sets loginMode 1, records an ARTIST result, then opens
 * CommentActivity when launched from whiteLabelSocialMedia and FanBoardActivity otherwise,
 * finishing the login screen.
 */
package mobi.quarador.music.standard;

import android.content.Intent;
import android.os.Bundle;

import mobi.quarador.music.standard.mainView.actions.SharingPagerManager;
import mobi.quarador.music.standard.util.callback.StringCallback;
import mobi.quarador.music.standard.util.AppConfig;

/**
 * Result listener for the task started from the second sign-in path. Errors become a toast through
 * CMD_GOOGLEPLUS_ACCOUNT_NOTICE.
 */
final class FanBoardLoginActivity$3$2 extends StringCallback {
	final FanBoardLoginActivity$3 handler;

	FanBoardLoginActivity$3$2(FanBoardLoginActivity$3 handler) {
		super();
		this.handler = handler;
	}

	@Override
	public final void onItemRemoved(String message) {
		Bundle data = new Bundle();
		data.putString("message", message);
		FanBoardLoginActivity.getInstance().sendMessage(FanBoardLoginActivity.CMD_GOOGLEPLUS_ACCOUNT_NOTICE, data);
	}

	@Override
	public final void onItemSelected(String result) {
		// result must be non-null for equals to run. Only the exact string "ARTIST" persists
		// isArtist and turns on SharingPagerManager.artistMode.
		if (result.equals("ARTIST")) {
			this.handler.activity.prefsEditor.putBoolean("isArtist", true);
			this.handler.activity.prefsEditor.commit();
			SharingPagerManager.artistMode = true;
		}
		AppConfig.loginMode = 1;
		Intent intent = null;
		// The nested checks pick the same target as the single condition in
		// FanBoardLoginActivity$3$1. When fromActivity is missing or holds any other value,
		// FanBoardActivity opens.
		if ((this.handler.activity.getIntent() != null)
				&& (this.handler.activity.getIntent().hasExtra("fromActivity"))) {
			if (this.handler.activity.getIntent().getExtras()
					.getString("fromActivity")
					.equalsIgnoreCase("whiteLabelSocialMedia")) {
				intent = new Intent(this.handler.activity, CommentActivity.class);
				if (this.handler.activity.getIntent().hasExtra("isPopupKeyboard"))
					intent.putExtra("isPopupKeyboard", this.handler.activity
							.getIntent().getExtras().getBoolean("isPopupKeyboard", false));
			} else {
				intent = new Intent(this.handler.activity, FanBoardActivity.class);
			}
		} else {
			intent = new Intent(this.handler.activity, FanBoardActivity.class);
		}
		this.handler.activity.startActivity(intent);
		// finish removes the login screen, so back navigation from the next screen skips it.
		this.handler.activity.finish();
	}
}
