package mobi.quarador.music.standard.mainView;

/**
 * Set via setBtnIconQuaradorOnClickListener; PlayPanelLayout$4 calls it on click.
 */
public interface QuaradorListener
{

    public abstract void onClick();
}
