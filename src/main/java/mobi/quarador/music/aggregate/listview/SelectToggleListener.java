/*
 * Tap handler that counts an "R09" tracking event, flips the entry's selected flag, marks the
 * shared playlist dirty and redraws the list; a second tap restores the original state.
 */
package mobi.quarador.music.aggregate.listview;

import android.view.View;

import mobi.quarador.music.aggregate.playlist.PlaylistEntry;
import mobi.quarador.music.aggregate.playlist.PlaylistManager;
import mobi.quarador.music.standard.application.SysApplication;

final class SelectToggleListener implements View.OnClickListener {
	final PlaylistAdapter adapter;
	final PlaylistEntry entry;

	SelectToggleListener(PlaylistAdapter adapter, PlaylistEntry entry) {
		this.adapter = adapter;
		this.entry = entry;
	}

	@Override
	public void onClick(View v) {
		SysApplication.incrementTrackingCount("R09");
		entry.selected = !entry.selected;
		PlaylistManager.getInstance().dirty = true;
		adapter.notifyDataSetChanged();
	}
}
