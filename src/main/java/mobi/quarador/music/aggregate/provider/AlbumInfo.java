package mobi.quarador.music.aggregate.provider;

import java.util.List;

/**
 * The album one app bundles: its package, the album title shown as the playlist group, and the
 * song names in order.
 */
public final class AlbumInfo {
	public String packageName;
	public String title;
	public List<String> songs;

	public AlbumInfo(String packageName, String title, List<String> songs) {
		this.packageName = packageName;
		this.title = title;
		this.songs = songs;
	}
}
