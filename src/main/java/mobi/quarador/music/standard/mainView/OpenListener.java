/*
 * Callback with no arguments that SlidingDrawLayout$2 calls when the drawer opens.
 */
package mobi.quarador.music.standard.mainView;

public interface OpenListener
{

    public abstract void onClick();
}
