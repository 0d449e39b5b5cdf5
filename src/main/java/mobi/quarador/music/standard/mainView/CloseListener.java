/*
 * Callback with no arguments that SlidingDrawLayout$3 calls when the drawer closes.
 */
package mobi.quarador.music.standard.mainView;

public interface CloseListener
{

    public abstract void onClick();
}
