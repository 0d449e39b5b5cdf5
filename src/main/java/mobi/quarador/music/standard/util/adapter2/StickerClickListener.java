package mobi.quarador.music.standard.util.adapter2;

import android.view.View;
import android.widget.AdapterView;

import java.io.File;

/**
 * A tap on a sticker of the grid opens its share dialog. An exclusive sticker outside the
 * sticker folder whose app is not installed instead offers to download the app it belongs to
 * ("quarador.android." + the part of its name before the first "_").
 */
final class StickerClickListener implements AdapterView.OnItemClickListener {

    final StickerFragment fragment;

    StickerClickListener(StickerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        File sticker = fragment.stickerFiles.get(position);
        String name = sticker.getName();
        String packageName = "quarador.android." + name.substring(0, name.indexOf("_"));
        if (StickerFragment.isExclusiveSticker(sticker) && !StickerFragment.isInStickerDir(sticker)
                && !isInstalled(packageName)) {
            fragment.showDownloadDialog(packageName);
        } else {
            fragment.showStickerDialog(view, position);
        }
    }

    private boolean isInstalled(String packageName) {
        for (android.content.pm.ApplicationInfo app : fragment.installedApps) {
            if (app.packageName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }
}
