/*
 * Click handler that forwards each click to the PlayPanelLayout's quaradorListener, reading the
 * field at click time rather than capturing it when the handler is built.
 */
package mobi.quarador.music.standard.mainView;

import android.view.View;

public final class PlayPanelLayout$4
    implements android.view.View.OnClickListener
{

    final PlayPanelLayout layout;

    public PlayPanelLayout$4(PlayPanelLayout layout)
    {
        this.layout = layout;
    }

    @Override
    public void onClick(View v)
    {
        // Clicks before setBtnIconQuaradorOnClickListener is called are ignored.
        if (layout.quaradorListener != null) {
            layout.quaradorListener.onClick();
        }
    }
}
