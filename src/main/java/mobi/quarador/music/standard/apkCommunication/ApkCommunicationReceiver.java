/*
 * Reacts to the auto-start broadcast shared among apks. If the sender named in the extras is this
 * apk, it broadcasts a close request carrying its own package name. Otherwise it may start
 * MainActivity, depending on the play mode: either when it is the single named target, or when it
 * comes right after the sender in a list of packages. Broadcasts with any other action, or with an
 * unknown play mode, are ignored.
 */
package mobi.quarador.music.standard.apkCommunication;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import quarador.android.a032brycevine.R;

import java.util.ArrayList;

import mobi.quarador.music.standard.MainActivity;
import mobi.quarador.music.standard.util.BroadcastActions;
import mobi.quarador.music.standard.util.CallerLogger;

public class ApkCommunicationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        CallerLogger.logCallerName();

        if (!"mobi.quarador.music.standard.apkCommunication.autoStart".equals(intent.getAction())) return;

        CallerLogger.logCallerName();
        String startFrom = intent.getStringExtra("mobi.quarador.music.standard.apkCommunication.autoStartFrom");
        String selfPackageName = context.getString(R.string.selfApkPackageName);
        String playMode = intent.getStringExtra("mobi.quarador.music.standard.apkCommunication.autoStartPlayMode");

        CallerLogger.logCallerName();

        CallerLogger.logCallerName();

        CallerLogger.logCallerName();

        // A missing startFrom extra makes equals false, so such a broadcast goes to the else
        // branch.
        if (selfPackageName.equals(startFrom)) {
            CallerLogger.logCallerName();
            context.sendBroadcast(new Intent(BroadcastActions.closeActiveAction).putExtra(BroadcastActions.closeActiveAction, selfPackageName));
        }
        else {
            // apk to be auto started
            if ("mobi.quarador.music.standard.apkCommunication.autoStartPlayModeRandomDisc".equals(playMode)) {
                // randomDisc
                String startTarget = intent.getStringExtra("mobi.quarador.music.standard.apkCommunication.autoStartTarget");
                CallerLogger.logCallerName();
                // In random-disc mode the target extra is a single string, and only the apk whose
                // package matches it starts.
                if (startTarget != null && selfPackageName.equals(startTarget)) {
                    CallerLogger.logCallerName();
                    Intent autoStartIntent = new Intent(context, MainActivity.class);
                    // NEW_TASK is required to start an activity from a receiver's context;
                    // CLEAR_TOP reuses a running MainActivity by dropping activities above it.
                    autoStartIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(autoStartIntent);
                }
            } else if ("mobi.quarador.music.standard.apkCommunication.autoStartPlayModeAssingDiscListRandomSong".equals(playMode)) {
                // In this mode the same target extra holds a list of package names, read as a
                // string list.
                ArrayList<String> startList = intent.getStringArrayListExtra("mobi.quarador.music.standard.apkCommunication.autoStartTarget");
                new StringBuilder("startList : ").append(startList);
                CallerLogger.logCallerName();

                if (startList == null || startList.size() <= 0) {
                    return;
                }

                // If the sender is absent from the list, startFromPos stays 0, so the apk at
                // position 1 starts: with [a, b, c] and an unknown sender, b starts.
                int startFromPos = 0;
                for (int i=0; i<startList.size(); i++) {
                    if (startFrom != null && startFrom.equals(startList.get(i))) {
                        startFromPos = i;
                        break;
                    }
                }

                // If this apk is not in the list, its position stays -1 and it never starts.
                int applyPos = -1;
                for (int i=0; i<startList.size(); i++) {
                    if (selfPackageName.equals(startList.get(i))) {
                        applyPos = i;
                        break;
                    }
                }

                // start only when this apk is next after the sender in the list, wrapping around:
                // with list [a, b, c] and sender c at position 2, the apk at position 0 (a) starts
                if (applyPos == startFromPos+1 || (applyPos == 0 && startFromPos == startList.size()-1)) {
                    String startTarget = startList.get(applyPos);
                    CallerLogger.logCallerName();
                    CallerLogger.logCallerName();
                    Intent autoStartIntent = new Intent(context, MainActivity.class);
                    autoStartIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(autoStartIntent);
                }

            }
        }
    }
}
