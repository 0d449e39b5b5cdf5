/*
 * Click handler that expands or collapses one group of the expandable playlist.
 */
package mobi.quarador.music.aggregate.listview;

import android.view.View;

final class GroupToggleListener implements View.OnClickListener {
	final PlaylistAdapter adapter;
	final ExpandablePlaylist playlist;
	final int groupPosition;

	GroupToggleListener(PlaylistAdapter adapter, ExpandablePlaylist playlist, int groupPosition) {
		this.adapter = adapter;
		this.playlist = playlist;
		this.groupPosition = groupPosition;
	}

	@Override
	public void onClick(View v) {
		// The state is read again on every click, so repeated taps alternate even if the group was
		// expanded or collapsed elsewhere in between.
		if (playlist.isGroupExpanded(groupPosition)) {
			playlist.collapseGroup(groupPosition);
		} else {
			playlist.expandGroup(groupPosition);
		}
	}
}
