/*
 * Keeps at most one group open: expanding group i collapses every other group, then selects group
 * i.
 */
package mobi.quarador.music.aggregate;

import android.widget.ExpandableListView;

public final class PlaylistGroupExpandListener implements ExpandableListView.OnGroupExpandListener {
    final AggregateManager manager;

    public PlaylistGroupExpandListener(AggregateManager aggregateManager) {
        manager = aggregateManager;
    }

    @Override
    public final void onGroupExpand(int i) {
        int j = manager.listAdapter.getGroupCount();
        int k = 0;
        while (k < j) {
            if (k != i) {
                manager.playlistView.collapseGroup(k);
            }
            k++;
        }
        manager.playlistView.setSelectedGroup(i);
    }
}
