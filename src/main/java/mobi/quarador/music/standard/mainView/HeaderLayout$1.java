package mobi.quarador.music.standard.mainView;

import android.view.View;

public final class HeaderLayout$1
    implements android.view.View.OnClickListener
{

    final HeaderLayout layout;

    public HeaderLayout$1(HeaderLayout layout)
    {
        this.layout = layout;
    }

    @Override
    public void onClick(View view)
    {
        // The header's left area (song title) opens the playlist like the sliding button does.
        // Clicks before setBtnPlaylistSlidingOnClickListener is called are ignored.
        if(layout.playlistListener != null)
            layout.playlistListener.onClick();
    }
}
