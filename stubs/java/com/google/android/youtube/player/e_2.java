// Stand-in for the YouTube Android Player API's error-dialog button listener (obfuscated com.google.android.youtube.player.e_2): starts the intent it was given.
package com.google.android.youtube.player;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;

public final class e_2 implements DialogInterface.OnClickListener {
    private final Activity activity;
    private final Intent intent;

    public e_2(Activity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            if (intent != null) {
                activity.startActivity(intent);
            }
        } catch (ActivityNotFoundException ignored) {
        }
        dialog.dismiss();
    }
}
