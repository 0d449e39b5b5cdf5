/*
 * Click handler that sends MusicService an explicit intent carrying
 * BroadcastActions.changeNextAction through startService, using the layout's context. Every click
 * delivers a new intent to the service, creating the service first if it is not running.
 */
package mobi.quarador.music.standard.mainView;

import android.content.Intent;
import android.view.View;

import mobi.quarador.music.standard.service.MusicService;
import mobi.quarador.music.standard.util.BroadcastActions;

public final class PlayPanelLayout$2
    implements android.view.View.OnClickListener
{

    final PlayPanelLayout layout;

    public PlayPanelLayout$2(PlayPanelLayout layout)
    {
        this.layout = layout;
    }

    @Override
    public void onClick(View v)
    {
        Intent intent = new Intent(layout.getContext(), MusicService.class);
        intent.setAction(BroadcastActions.changeNextAction);
        layout.getContext().startService(intent);
    }
}
