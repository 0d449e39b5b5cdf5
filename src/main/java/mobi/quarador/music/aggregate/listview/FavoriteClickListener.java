/*
 * Toggles a playlist entry's favorite flag on click and copies the new value into the matching
 * cached MusicEntry as 1 or 0. It then marks the shared PlaylistManager dirty and redraws the
 * list.
 */
package mobi.quarador.music.aggregate.listview;

import android.view.View;

import mobi.quarador.music.aggregate.playlist.PlaylistEntry;
import mobi.quarador.music.aggregate.playlist.PlaylistManager;
import mobi.quarador.music.standard.MusicEntry;
import mobi.quarador.music.standard.util.FavoriteSongCache;

final class FavoriteClickListener implements View.OnClickListener {
	final PlaylistAdapter adapter;
	final PlaylistEntry entry;

	FavoriteClickListener(PlaylistAdapter adapter, PlaylistEntry entry) {
		this.adapter = adapter;
		this.entry = entry;
	}

	@Override
	public void onClick(View v) {
		entry.favorite = !entry.favorite;

		// The cache lookup is skipped when the cache is empty, and an entry with no cached match
		// changes only its own flag.
		if (!FavoriteSongCache.songCache.isEmpty()) {
			MusicEntry musicEntry = FavoriteSongCache.findCached(entry);
			if (musicEntry != null) {
				if (entry.favorite) {
					musicEntry.favorite = 1;
				} else {
					musicEntry.favorite = 0;
				}
			}
		}

		PlaylistManager.getInstance().dirty = true;
		this.adapter.notifyDataSetChanged();
	}
}
