/*
 * Runnable that keeps the current playlist song in view in the expandable list. It maps
 * PlaylistManager.currentIndex to a group and child, compares the child with the visible child
 * range and selects it when it lies outside that range.
 */
package mobi.quarador.music.aggregate.playlist;

import android.widget.ExpandableListView;

import mobi.quarador.music.aggregate.listview.ExpandablePlaylist;

final class ChildSelectionTask implements Runnable {
	final PlaylistManager manager;
	final ExpandablePlaylist playlist;

	ChildSelectionTask(PlaylistManager manager, ExpandablePlaylist playlist) {
		this.manager = manager;
		this.playlist = playlist;
	}

	@Override
	public void run() {
		// getPackedPositionChild returns -1 for a group header row, so a header at the top leaves
		// firstChild at -1, and a header at the bottom makes child >= lastChild hold for any
		// non-negative child.
		int firstChild = ExpandableListView.getPackedPositionChild(playlist.getExpandableListPosition(playlist.getFirstVisiblePosition()));
		int lastChild = ExpandableListView.getPackedPositionChild(playlist.getExpandableListPosition(playlist.getLastVisiblePosition()));
		int[] selectedPosition = manager.getGroupPosition(manager.currentIndex);

		int group = selectedPosition[0];
		int child = selectedPosition[1];

		if (child >= lastChild) {
			playlist.setSelectedChild(group, child, true);
		} else if (child < firstChild) {
			// With first 4 and last 10, delta is 5 and child 2 selects child 0.
			int delta = lastChild - firstChild - 1;
			playlist.setSelectedChild(group, Math.max(0, child - delta), true);
		}
	}
}
