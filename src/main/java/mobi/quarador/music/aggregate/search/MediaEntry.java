package mobi.quarador.music.aggregate.search;

/**
 * One search result row. key is the name the row is filed under (the app or album title, or the
 * Type_ source of a picked copy), title the song or app name shown, subtitle the icon or cover
 * URL ("null" when there is none), url the Play page of an app or the stream URL of a track, and
 * playlistIndex the playlist row a local match came from.
 */
public final class MediaEntry {
	public MediaType type;
	public int playlistIndex;
	public boolean selected;
	public String key;
	public String title;
	public String subtitle;
	public String url;
	public String mediaId;

	public MediaEntry(MediaType type, int playlistIndex, boolean selected, String key, String title, String subtitle) {
		this.type = type;
		this.playlistIndex = playlistIndex;
		this.selected = selected;
		this.key = key;
		this.title = title;
		this.subtitle = subtitle;
	}
}
