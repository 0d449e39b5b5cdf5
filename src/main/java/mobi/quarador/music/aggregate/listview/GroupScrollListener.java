/*
 * Click handler that scrolls the expandable playlist to the group whose position was captured at
 * construction, by calling PlaylistAdapter.scrollToGroup.
 */
package mobi.quarador.music.aggregate.listview;

import android.view.View;

final class GroupScrollListener implements View.OnClickListener {
	final PlaylistAdapter adapter;
	final ExpandablePlaylist playlist;
	final int groupPosition;

	GroupScrollListener(PlaylistAdapter adapter, ExpandablePlaylist playlist, int groupPosition) {
		this.adapter = adapter;
		this.playlist = playlist;
		this.groupPosition = groupPosition;
	}

	@Override
	public void onClick(View v) {
		PlaylistAdapter.scrollToGroup(playlist, groupPosition);
	}
}
