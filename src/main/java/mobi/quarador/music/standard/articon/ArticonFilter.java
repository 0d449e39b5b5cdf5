package mobi.quarador.music.standard.articon;

import java.io.File;
import java.io.FileFilter;

/**
 * Picks the tab icon files ("..tab_0.png", "..tab_1.png") of a sticker folder for StickerPopup.
 */
final class ArticonFilter implements FileFilter
{

    final StickerPopup popup;

    ArticonFilter(StickerPopup popup)
    {
        this.popup = popup;
    }

    @Override
    public final boolean accept(File file)
    {
        // Only file names containing "tab_" count as tab icons, as in StickerPanel's tab filter.
        return file.getName().contains("tab_");
    }
}
