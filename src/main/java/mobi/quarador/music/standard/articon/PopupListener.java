package mobi.quarador.music.standard.articon;

/**
 * Told by PopupLayoutListener on each layout pass without the on-screen keyboard under a
 * StickerPopup.
 */
public interface PopupListener
{

    public abstract void onKeyboardClose();
}
