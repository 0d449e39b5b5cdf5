package mobi.quarador.music.standard.util.adapter2;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import java.io.File;

import mobi.quarador.music.standard.ArticonActivity;
import mobi.quarador.music.standard.util.BroadcastActions;

/**
 * A tap on a share target of the popup grid shares the sticker to that app.
 */
final class ShareTargetClickListener implements AdapterView.OnItemClickListener {

    final StickerFragment fragment;
    final File sticker;
    final PopupWindow popup;

    ShareTargetClickListener(StickerFragment fragment, File sticker, PopupWindow popup) {
        this.fragment = fragment;
        this.sticker = sticker;
        this.popup = popup;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        popup.dismiss();
        shareTo(fragment, sticker, fragment.articons.get(position).packageName,
                fragment.articons.get(position).activityName);
    }

    /**
     * The steps of StickerFragment.shareSticker, to the given app activity: hearts bonus, share
     * statistic, the sticker flattened onto white sent with ACTION_SEND, the recent list, the
     * last-used app, the report to the server and, for a direct share, the shared broadcast.
     */
    static void shareTo(final StickerFragment fragment, File sticker, String packageName, String activityName) {
        fragment.decrementShareTimes();
        fragment.logStickerShare(sticker.getName(), packageName, activityName, true);
        File file = StickerFragment.flattenToTempFile(sticker.getPath());
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        intent.setComponent(new ComponentName(packageName, activityName));
        fragment.addRecentSticker(sticker.getPath());
        fragment.prefsEditor.putString("sticker_lastestshare", packageName);
        fragment.prefsEditor.putString("sticker_lastestshare_activename", activityName);
        fragment.prefsEditor.commit();
        fragment.startActivity(intent);
        String name = sticker.getName();
        final String stickerName = name.contains(".") ? name.substring(0, name.lastIndexOf(".")) : name;
        new Thread(new Runnable() {
            @Override
            public void run() {
                fragment.reportStickerShare(stickerName);
            }
        }).start();
        if (ArticonActivity.directShareFlag) {
            fragment.getActivity().sendBroadcast(
                    new Intent(fragment.getActivity().getPackageName() + BroadcastActions.stickerSharedAction));
        }
    }
}
