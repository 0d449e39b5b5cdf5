/*
 * Click handler that forwards each click to the PlayPanelLayout's alertingListener, reading it at
 * click time, and ignores the click while none is set.
 */
package mobi.quarador.music.standard.mainView;

import android.view.View;

public final class PlayPanelLayout$5
    implements android.view.View.OnClickListener
{

    final PlayPanelLayout layout;

    public PlayPanelLayout$5(PlayPanelLayout layout)
    {
        this.layout = layout;
    }

    @Override
    public void onClick(View v)
    {
        if (layout.alertingListener != null) {
            layout.alertingListener.onClick();
        }
    }
}
