package mobi.quarador.music.standard.util.adapter2;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import mobi.quarador.music.standard.ArticonActivity;

/**
 * The share button of the sticker dialog: in direct-share mode (ArticonActivity.directShare set)
 * the sticker goes to that app at once; otherwise the grid of share targets opens.
 */
final class ShareButtonClickListener implements View.OnClickListener {

    final StickerFragment fragment;
    final Dialog dialog;
    final int position;
    final View anchor;

    ShareButtonClickListener(StickerFragment fragment, Dialog dialog, int position, View anchor) {
        this.fragment = fragment;
        this.dialog = dialog;
        this.position = position;
        this.anchor = anchor;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        if (!TextUtils.isEmpty(ArticonActivity.directShare)) {
            fragment.shareSticker(position);
        } else {
            fragment.createSharePopup(fragment.stickerFiles.get(position))
                    .showAtLocation(anchor, Gravity.CENTER, 0, 0);
        }
    }
}
