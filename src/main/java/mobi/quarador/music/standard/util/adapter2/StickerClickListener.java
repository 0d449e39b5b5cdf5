package mobi.quarador.music.standard.util.adapter2;

import android.view.View;
import android.widget.AdapterView;

import java.io.File;

/**
 * A tap on a sticker of the grid opens its share dialog. An exclusive sticker outside the
 * sticker folder instead offers to download the app it belongs to ("quarador.android." + the
 * part of its name before the first "_").
 */
final class StickerClickListener implements AdapterView.OnItemClickListener {

    final StickerFragment fragment;

    StickerClickListener(StickerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        File sticker = fragment.stickerFiles.get(position);
        if (StickerFragment.isExclusiveSticker(sticker) && !StickerFragment.isInStickerDir(sticker)) {
            String name = sticker.getName();
            fragment.showDownloadDialog("quarador.android." + name.substring(0, name.indexOf("_")));
        } else {
            fragment.showStickerDialog(view, position);
        }
    }
}
