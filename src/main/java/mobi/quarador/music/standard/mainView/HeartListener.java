/*
 * Callback with no arguments that the click handler HeaderLayout$3 calls.
 */
package mobi.quarador.music.standard.mainView;

public interface HeartListener
{

    public abstract void onClick();
}
