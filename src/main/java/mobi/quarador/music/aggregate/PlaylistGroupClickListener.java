/*
 * Launches another quarador.android app when its playlist group is tapped, then finishes the
 * current activity.
 */
package mobi.quarador.music.aggregate;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import mobi.quarador.music.aggregate.listview.PlaylistAdapter;
import mobi.quarador.music.aggregate.playlist.PlaylistEntry;

public final class PlaylistGroupClickListener implements ExpandableListView.OnGroupClickListener {
    final AggregateManager manager;

    public PlaylistGroupClickListener(AggregateManager aggregateManager) {
        manager = aggregateManager;
    }

    @Override
    public final boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
        // A group's package comes from its first child, so a group without children cannot be
        // resolved here.
        String str = ((PlaylistEntry) ((PlaylistAdapter) expandableListView.getExpandableListAdapter()).getChild(i, 0)).packageName;
        // Only other packages with the quarador.android prefix are launched, so clicking this
        // app's own group does nothing here.
        if (str.startsWith("quarador.android") && !manager.activity.getApplicationContext().getPackageName().equals(str)) {
            // If the package has no launch intent, nothing starts and the current activity stays
            // open.
            Intent intent = manager.activity.getPackageManager().getLaunchIntentForPackage(str);
            if (intent != null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                manager.activity.startActivity(intent);
                manager.activity.finish();
            }
        }
        // Returning false lets the list still expand or collapse the tapped group as usual.
        return false;
    }
}
