package mobi.quarador.music.standard.articon;

import java.io.File;

/**
 * Told about every articon file tapped in a grid; StickerPopup.stickerPanel holds the one of the
 * screen that shows the popup.
 */
public interface FileCallback
{

    public abstract void onFileSelected(File file);
}
