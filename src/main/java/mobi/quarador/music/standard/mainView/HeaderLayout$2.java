/*
 * Click handler that forwards each click to the HeaderLayout's playlist callback, reading it at
 * click time, and ignores the click while none is set.
 */
package mobi.quarador.music.standard.mainView;

import android.view.View;

public final class HeaderLayout$2
    implements android.view.View.OnClickListener
{

    final HeaderLayout layout;

    public HeaderLayout$2(HeaderLayout layout)
    {
        this.layout = layout;
    }

    @Override
    public void onClick(View view)
    {
        if(layout.playlistListener != null)
            layout.playlistListener.onClick();
    }
}
