/*
 * Handles the reply to the Facebook LoginTask. A message is reposted through getInstance() as a
 * notice for the handler to toast. A result marks loginMode as 1 and records an ARTIST result in
 * preferences and in SharingPagerManager. It then opens CommentActivity when the screen was
 * launched from whiteLabelSocialMedia, and FanBoardActivity otherwise, and finishes the login
 * screen.
 */
package mobi.quarador.music.standard;

import android.content.Intent;
import android.os.Bundle;

import mobi.quarador.music.standard.mainView.actions.SharingPagerManager;
import mobi.quarador.music.standard.util.callback.StringCallback;
import mobi.quarador.music.standard.util.AppConfig;

/**
 * Result listener for the Facebook login task. Errors become a toast through
 * CMD_GOOGLEPLUS_ACCOUNT_NOTICE, sent to the latest instance rather than the captured one.
 */
final class FanBoardLoginActivity$3$1 extends StringCallback {
	final FanBoardLoginActivity$3 handler;

	FanBoardLoginActivity$3$1(FanBoardLoginActivity$3 handler) {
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
		// loginMode 1 makes a later Google profile callback open FanBoardActivity directly instead
		// of posting another account message.
		AppConfig.loginMode = 1;
		// The match is exact and case-sensitive: "ARTIST" sets the flag, and "artist" does not.
		// commit writes the preference synchronously before the next screen starts.
		if (result.equals("ARTIST")) {
			this.handler.activity.prefsEditor.putBoolean("isArtist", true);
			this.handler.activity.prefsEditor.commit();

			SharingPagerManager.artistMode = true;
		}
		Intent intent;
		if ((this.handler.activity.getIntent() != null)
				&& (this.handler.activity.getIntent().hasExtra("fromActivity"))
				&& (this.handler.activity.getIntent().getExtras()
						.getString("fromActivity")
						.equalsIgnoreCase("whiteLabelSocialMedia"))) {
			intent = new Intent(this.handler.activity, CommentActivity.class);

			// isPopupKeyboard is copied only when present, with false as the fallback, so
			// CommentActivity gets the caller's choice unchanged.
			if (this.handler.activity.getIntent().hasExtra("isPopupKeyboard"))
				intent.putExtra("isPopupKeyboard", this.handler.activity
						.getIntent().getExtras().getBoolean("isPopupKeyboard", false));
		} else {
			intent = new Intent(this.handler.activity, FanBoardActivity.class);
		}
		this.handler.activity.startActivity(intent);
		this.handler.activity.finish();
	}
}
