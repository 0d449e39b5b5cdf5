/*
 * Click handler that sends MusicService an explicit intent carrying
 * BroadcastActions.changePlayAction through startService, using the layout's context. startService
 * creates the service if needed and delivers each click's intent to it, so the service decides
 * what the action does.
 */
package mobi.quarador.music.standard.mainView;

import android.content.Intent;
import android.view.View;

import mobi.quarador.music.standard.service.MusicService;
import mobi.quarador.music.standard.util.BroadcastActions;

public final class PlayPanelLayout$1
    implements android.view.View.OnClickListener
{

    final PlayPanelLayout layout;

    public PlayPanelLayout$1(PlayPanelLayout layout)
    {
        this.layout = layout;
    }

    @Override
    public void onClick(View view)
    {
        
            Intent toMusicService = new Intent(layout.getContext(), MusicService.class);
            toMusicService.setAction(BroadcastActions.changePlayAction);
            layout.getContext().startService(toMusicService);
    }
}
