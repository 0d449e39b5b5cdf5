/*
 * Refreshes the play panel's Google Play check button when either the check action or the
 * check-delete action is broadcast. Both branches push GooglePlayManager's countChecked() value,
 * and other actions are ignored. Nothing happens while MainActivity.playPanelLayout is null.
 */
package mobi.quarador.music.standard.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import mobi.quarador.music.database.GooglePlayManager;
import mobi.quarador.music.standard.MainActivity;

public class GooglePlayCheckBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = GooglePlayCheckBroadcastReceiver.class.getSimpleName();
    private GooglePlayManager checker;

    @Override
    public void onReceive(Context context, Intent broadcastIntent) {
        new StringBuilder("onReceive, intent Action==").append(broadcastIntent.getAction());
        // Looked up again on every broadcast; no state is kept between calls.
        this.checker = GooglePlayManager.getInstance(context);
        // The intent must carry an action, because a null action throws here.
        if (broadcastIntent.getAction().equals(BroadcastActions.googlePlayCheckAction)) {
            if (MainActivity.playPanelLayout != null) {
                MainActivity.playPanelLayout.setBtnGPCheck(this.checker.countChecked());
            }
        } else if (broadcastIntent.getAction().equals(BroadcastActions.googlePlayCheckDeleteAction)
                && MainActivity.playPanelLayout != null) {
            MainActivity.playPanelLayout.setBtnGPCheck(this.checker.countChecked());
        }

    }
}
