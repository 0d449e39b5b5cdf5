/*
 * For the reasons SERVICE_MISSING, SERVICE_DISABLED and SERVICE_VERSION_UPDATE_REQUIRED it builds
 * and shows an alert dialog whose title, message and button text come from a string holder built
 * from this activity, with a button listener built from the activity and an intent chosen per
 * reason; any other reason shows nothing. Subclasses supply the player provider, which
 * onActivityResult initializes again with the youtube_debug_key string when a result arrives for
 * request code 1.
 */
package mobi.quarador.music.standard.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;

import com.google.android.youtube.player.a.ai;
import com.google.android.youtube.player.a.be;
import com.google.android.youtube.player.b_2;
import com.google.android.youtube.player.d_2;
import com.google.android.youtube.player.e_2;
import com.google.android.youtube.player.g;
import com.google.android.youtube.player.i;

import quarador.android.a032brycevine.R;

public abstract class YouTubeErrorActivity extends b_2 implements g {
    @Override
    public final void a(final d_2 errorReason) {
        // Only these three reasons produce a dialog; any other reason returns without showing
        // anything.
        final boolean helpInformerSupportsErrorReason = errorReason == d_2.SERVICE_MISSING
                || errorReason == d_2.SERVICE_DISABLED
                || errorReason == d_2.SERVICE_VERSION_UPDATE_REQUIRED;

        if (helpInformerSupportsErrorReason) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            Intent intent;
            // Missing and update-required share one intent; disabled uses a different one.
            switch (errorReason) {
                case SERVICE_MISSING:
                case SERVICE_VERSION_UPDATE_REQUIRED:
                    intent = be.b(be.a(this));
                    break;
                case SERVICE_DISABLED:
                    intent = be.a(be.a(this));
                    break;
                // Not reached given the check above, but it keeps intent assigned on every path.
                default:
                    intent = null;
                    break;
            }

            final e_2 listener = new e_2(this, intent);

            final ai dialogStrings = new ai(this);
            final Dialog errorDialog;
            switch (errorReason) {
                case SERVICE_MISSING:
                    errorDialog = builder.setTitle(dialogStrings.b)
                            .setMessage(dialogStrings.c)
                            .setPositiveButton(dialogStrings.d, listener)
                            .create();
                    break;
                case SERVICE_DISABLED:
                    errorDialog = builder.setTitle(dialogStrings.e)
                            .setMessage(dialogStrings.f)
                            .setPositiveButton(dialogStrings.g, listener)
                            .create();
                    break;
                case SERVICE_VERSION_UPDATE_REQUIRED:
                    errorDialog = builder.setTitle(dialogStrings.h)
                            .setMessage(dialogStrings.i)
                            .setPositiveButton(dialogStrings.j, listener)
                            .create();
                    break;
                // Also not reached, since only the three handled reasons get past the check above.
                default:
                    throw new IllegalArgumentException("Unexpected errorReason: " + errorReason
                            .name());
            }
            errorDialog.show();
        }
    }

    /**
     * The player view initialized again after the user recovered from the error.
     */
    protected abstract i getYouTubePlayerProvider();

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Other request codes are ignored, and resultCode is not checked, so initialization runs
        // whatever the result.
        if (requestCode == 1) {
            getYouTubePlayerProvider().a(getString(R.string.youtube_debug_key), this);
        }
    }
}
