/*
 * Click handler that records the "R52" tracking count and then saves selections and closes the
 * search screen through addToPlaylistAndFinish.
 */
package mobi.quarador.music.standard;

import android.view.View;

import mobi.quarador.music.standard.application.SysApplication;

final class PlaylistSearchResultActivity$2 implements View.OnClickListener {
	final PlaylistSearchResultActivity activity;
	
	PlaylistSearchResultActivity$2(PlaylistSearchResultActivity playlistSearchResultActivity) {
		this.activity = playlistSearchResultActivity;
	}

	@Override
	public final void onClick(View v) {
		SysApplication.incrementTrackingCount("R52");
		activity.addToPlaylistAndFinish();
	}
}
