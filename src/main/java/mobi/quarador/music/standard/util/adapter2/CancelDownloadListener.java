/*
 * Handles the negative button of the exclusive-articon dialog by dismissing the dialog; the stored
 * fragment is not used.
 */
package mobi.quarador.music.standard.util.adapter2;

import android.content.DialogInterface;

/**
 * "NO" of the exclusive-articon dialog: closes it.
 */
final class CancelDownloadListener implements DialogInterface.OnClickListener {

    final StickerFragment fragment;

    CancelDownloadListener(StickerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
