/*
 * Long-press handler for a playlist row. It asks for confirmation, then removes the entry from the
 * adapter's list and saves the playlist data.
 */
package mobi.quarador.music.aggregate.listview;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import quarador.android.a032brycevine.R;

import mobi.quarador.music.aggregate.AggregateManager;
import mobi.quarador.music.aggregate.playlist.PlaylistEntry;
import mobi.quarador.music.aggregate.playlist.PlaylistManager;
import mobi.quarador.music.standard.application.SysApplication;

final class ItemLongClickListener implements View.OnLongClickListener {
	final PlaylistAdapter adapter;
	final PlaylistEntry entry;

	ItemLongClickListener(PlaylistAdapter adapter, PlaylistEntry entry) {
		this.adapter = adapter;
		this.entry = entry;
	}

	@Override
	public boolean onLongClick(View v) {
		// Only entries not marked current whose title starts with "Type_" can be deleted; for any
		// other entry no dialog opens, but the long press is still consumed.
		if ((!entry.current) && (entry.title.startsWith("Type_"))) {
			String message = String.format(adapter.context.getResources().getString(R.string.playlist_item_delete_message), new Object[] { entry.song });
			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(adapter.context).setTitle(R.string.playlist_item_delete_title).setMessage(message).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					SysApplication.incrementTrackingCount("R53");
					// The shortened list is handed back through setItems, and only then is the
					// shared playlist marked dirty, the view redrawn and the data saved.
					adapter.songs.remove(entry);
					adapter.setItems(adapter.songs);
					PlaylistManager.getInstance().dirty = true;
					adapter.notifyDataSetChanged();
					AggregateManager.savePlaylistData();
				}
			}).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			dialogBuilder.show();
		}
		// Returning true consumes the long press, so no ordinary click follows it.
		return true;
	}
}
