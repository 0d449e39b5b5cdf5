/*
 * Calls startChatHead on the SysApplication when the intent's action equals
 * BroadcastActions.bootCompletedAction and startWidgetAfterReboot in the default preferences is
 * true, which is its default when unset. Other actions are ignored.
 */
package mobi.quarador.music.standard.util.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.util.BroadcastActions;

public class BootCompletedIntentReceiver extends BroadcastReceiver {

	private static final String TAG = BootCompletedIntentReceiver.class.getSimpleName();
	@Override
	public void onReceive(Context context, Intent intent) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		boolean startAfterReboot = preferences.getBoolean("startWidgetAfterReboot", true);
		if (BroadcastActions.bootCompletedAction.equals(intent.getAction()) && startAfterReboot) {
			// The application context must be a SysApplication, or this cast throws.
			SysApplication appContext = (SysApplication) context.getApplicationContext();
			appContext.startChatHead();
		}
	}
}
