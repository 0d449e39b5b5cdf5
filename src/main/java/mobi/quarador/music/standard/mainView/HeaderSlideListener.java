package mobi.quarador.music.standard.mainView;

/**
 * Playlist button callback; HeaderLayout$1 and HeaderLayout$2 call it when the header's left area
 * or the playlist button is clicked.
 */
public interface HeaderSlideListener
{

    public abstract void onClick();
}
