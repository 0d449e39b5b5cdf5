/*
 * Holds per-search settings (saved account, own package name, server URL) and the latest server
 * results. It also checks whether a result is already in the playlist.
 */
package mobi.quarador.music.aggregate.search;

import android.content.Context;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

import mobi.quarador.music.aggregate.playlist.PlaylistEntry;
import mobi.quarador.music.aggregate.playlist.PlaylistManager;

public final class SearchController {
	public String account;
	public String packageName;

	public QueryTask queryTask;
	public SearchCallback callback;
	List<MediaEntry> results = new ArrayList<MediaEntry>();
	private List<PlaylistEntry> playlist;

	private Context context;

	static String searchUrl;

	public SearchController(Context context) {
		this.context = context;
		this.account = PreferenceManager.getDefaultSharedPreferences(context).getString("userAccount", "");
		this.packageName = context.getPackageName();
		// This is the same list object PlaylistManager holds, so later playlist edits are seen by
		// isInPlaylist.
		this.playlist = PlaylistManager.getInstance().entries;
		// The server base comes from the "quarador.server" system property, with a built-in
		// fallback, and goes into the static field that QueryTask reads.
		searchUrl = System.getProperty("quarador.server", "https://search.streamhost.example:8443") + "/service/stream_search";
	}

	final boolean isInPlaylist(MediaEntry entry) {
		int n = playlist.size();

		if (entry.type == MediaType.TYPE_EMU_APP) {
			String url = entry.url;

			if (!"null".equals(url)) {
				// Takes the text after the last "id=", so "...?id=com.a.b" gives "com.a.b"; with
				// no "id=", lastIndexOf gives -1 and the name starts at character 2.
				String packageName = url.substring(url.lastIndexOf("id=") + 3);

				for (int i = 0; i < n; i++) {
					if (packageName.equals(playlist.get(i).packageName)) {
						return true;
					}
				}
			}
		}

		// SoundCloud results match on exact URI equality, and playlist rows without a URI are
		// skipped; any other type returns false.
		if (entry.type == MediaType.TYPE_SOUNDCLOUD) {
			for (int i = 0; i < n; i++) {
				String playlistUri = playlist.get(i).songUri;
				String songUri = entry.url;

				if (playlistUri == null) {
					continue;
				}

				if (playlistUri.equals(songUri)) {
					return true;
				}
			}
		}

		return false;
	}
}
