package mobi.quarador.music.standard.mainView;

/**
 * Alerting button callback; PlayPanelLayout$5 calls it when the alerting button is clicked.
 */
public interface SlidingHandleListener
{

    public abstract void onClick();
}
