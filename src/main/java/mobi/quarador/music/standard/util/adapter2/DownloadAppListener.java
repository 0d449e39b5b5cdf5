/*
 * Handles the positive button of the exclusive-articon dialog by opening the store listing for
 * packageName in whatever app handles the view intent.
 */
package mobi.quarador.music.standard.util.adapter2;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * "YES" of the exclusive-articon dialog: opens the app's Google Play page.
 */
final class DownloadAppListener implements DialogInterface.OnClickListener {

    final StickerFragment fragment;
    final String packageName;

    DownloadAppListener(StickerFragment fragment, String packageName) {
        this.fragment = fragment;
        this.packageName = packageName;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
        // FLAG_ACTIVITY_NEW_TASK opens the store page in its own task rather than inside this
        // app's back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        fragment.startActivity(intent);
    }
}
