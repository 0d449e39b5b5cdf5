/*
 * On a tap, marks the entry selected and finds it in the shared PlaylistManager list. It then
 * either plays it through MusicService or hands the song to the app that owns it.
 */
package mobi.quarador.music.aggregate.listview;

import android.content.Intent;
import android.view.View;

import mobi.quarador.music.aggregate.AggregateManager;
import mobi.quarador.music.aggregate.playlist.PlaylistEntry;
import mobi.quarador.music.aggregate.playlist.PlaylistManager;
import mobi.quarador.music.standard.service.MusicService;
import mobi.quarador.music.standard.util.BroadcastActions;

final class PlaylistItemClickListener implements View.OnClickListener {
	final PlaylistAdapter adapter;
	final PlaylistEntry entry;

	PlaylistItemClickListener(PlaylistAdapter adapter, PlaylistEntry entry) {
		this.adapter = adapter;
		this.entry = entry;
	}

	@Override
	public void onClick(View v) {
		entry.selected = true;
		this.adapter.notifyDataSetChanged();
		PlaylistManager playlist = PlaylistManager.getInstance();
		PlaylistEntry entry = this.entry;

		int numEntries = playlist.entries.size();

		for (int i = 0; i < numEntries; i++) {
			PlaylistEntry songEntry = playlist.entries.get(i);

			// Matching is by identity, so an equal but distinct entry is not found; if the entry
			// is absent, nothing happens beyond the selection.
			if (songEntry == entry) {
				String packageName = songEntry.packageName;
				String argument = songEntry.song;

				// Entries from this app, from "MyMusic" or from PlaylistManager.packageName play
				// here; the current index and last-played entry are set before the service is
				// started with the assigned play action.
				if ((packageName.equals(playlist.ownPackageName)) || (packageName.equals("MyMusic")) || (packageName.equals(PlaylistManager.packageName))) {
					playlist.currentIndex = i;

					playlist.setLastPlayed(playlist.entries.get(i));

					Intent service = new Intent(playlist.context, MusicService.class);
					service.setAction(BroadcastActions.assignedPlayAction);
					playlist.context.startService(service);
				} else {
					playlist.currentIndex = 0;

					AggregateManager.getInstance().gotoOtherMusicApp(packageName, argument);
				}
				break;
			}
		}
	}
}
