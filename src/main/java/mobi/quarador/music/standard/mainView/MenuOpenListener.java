package mobi.quarador.music.standard.mainView;

/**
 * More button callback; HeaderLayout$4 calls it when the more button is clicked.
 */
public interface MenuOpenListener
{

    public abstract void onClick();
}
