/*
 * Click handler that asks PlaylistAdapter.scrollToGroup to bring one group of the expandable
 * playlist into view, using the group position captured at construction.
 */
package mobi.quarador.music.aggregate.listview;

import android.view.View;

final class GroupScrollListenerAlt implements View.OnClickListener {
	final PlaylistAdapter adapter;
	final ExpandablePlaylist playlist;
	final int groupPosition;

	GroupScrollListenerAlt(PlaylistAdapter adapter, ExpandablePlaylist playlist, int groupPosition) {
		this.adapter = adapter;
		this.playlist = playlist;
		this.groupPosition = groupPosition;
	}

	@Override
	public void onClick(View v) {
		PlaylistAdapter.scrollToGroup(playlist, groupPosition);
	}
}
