package mobi.quarador.music.standard.util.adapter2;

import android.app.Dialog;
import android.view.View;

/**
 * The "last used app" button of the sticker dialog: shares the sticker straight to the app
 * activity of the previous share.
 */
final class LatestShareClickListener implements View.OnClickListener {

    final StickerFragment fragment;
    final Dialog dialog;
    final int position;
    final String packageName;
    final String activityName;

    LatestShareClickListener(StickerFragment fragment, Dialog dialog, int position, String packageName, String activityName) {
        this.fragment = fragment;
        this.dialog = dialog;
        this.position = position;
        this.packageName = packageName;
        this.activityName = activityName;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        ShareTargetClickListener.shareTo(fragment, fragment.stickerFiles.get(position), packageName, activityName);
    }
}
