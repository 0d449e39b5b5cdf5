/*
 * Runs on the Looper of the thread that builds it, which is the activity's construction thread,
 * and dispatches the three commands posted through FanBoardLoginActivity.sendMessage. A notice
 * becomes a long toast. Each account command unpacks its Bundle into a LoginTask with a provider
 * name and a fresh listener, and runs that task on a new thread so the network work stays off this
 * Looper.
 */
package mobi.quarador.music.standard;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;


import mobi.quarador.music.standard.util.task.LoginTask;

final class FanBoardLoginActivity$3 extends Handler {
	final FanBoardLoginActivity activity;

	FanBoardLoginActivity$3(FanBoardLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
		// The toast uses getInstance(), the most recently created login activity, rather than the
		// captured activity field.
		case FanBoardLoginActivity.CMD_GOOGLEPLUS_ACCOUNT_NOTICE: {
			String text = message.getData().getString("message");
			Toast.makeText(FanBoardLoginActivity.getInstance(), text, Toast.LENGTH_LONG).show();
			break;
		}
		case FanBoardLoginActivity.CMD_CREATE_FACEBOOK_ACCOUNT_OPERATION: {
			FanBoardLoginActivity$3$1 listener = new FanBoardLoginActivity$3$1(this);
			Bundle data = message.getData();
			String account = data.getString("account");
			String packageName = data.getString("packageName");
			// Missing Facebook fields fall back to an empty string. For example, a Bundle without
			// facebookMail passes an empty email to the task.
			String nickName = data.containsKey("nickName") ? data
					.getString("nickName") : "";
			String facebookId = data.containsKey("facebookId") ? data
					.getString("facebookId") : "";
			String facebookMail = data.containsKey("facebookMail") ? data
					.getString("facebookMail") : "";

			// Facebook supplies no icon, so an empty string fills the slot where the Google branch
			// passes userIcon.
			LoginTask loginTask = new LoginTask("facebook", account, packageName,
					facebookId, nickName, "", facebookMail, listener);

			// Each message starts its own thread, which ends when the task returns. The task
			// starts at once on that thread, not on the main thread.
			new Thread(loginTask).start();
			break;
		}
		case FanBoardLoginActivity.CMD_CREATE_GOOGLEPLUS_ACCOUNT_OPERATION: {
			FanBoardLoginActivity$3$2 listener = new FanBoardLoginActivity$3$2(this);
			Bundle data = message.getData();
			String account = data.getString("account");
			String packageName = data.getString("packageName");
			// These reads have no fallback, so a key missing from the Bundle reaches LoginTask as
			// null.
			String nickName = data.getString("nickName");
			String googlePlusId = data.getString("googlePlusId");
			String userIcon = data.getString("userIcon");
			String email = data.getString("email");

			LoginTask loginTask = new LoginTask("googlePlus", account, packageName, googlePlusId,
					nickName, userIcon, email, listener);

			new Thread(loginTask).start();
			break;
		}
		default:
			break;
		}
	}
}
