/*
 * Mutable record for one playlist row, holding the source package, title, song text, content URI,
 * artwork URLs and flags for selection, favorite, hidden and current playback.
 */
package mobi.quarador.music.aggregate.playlist;

public final class PlaylistEntry {
	public String packageName;
	public String title;
	public String song;
	public boolean selected;

	public String album;
	public String genre;
	public String extra;
	public int playCount;
	public int duration;
	public boolean favorite;
	public int index;

	public boolean hidden = false;
	public String songUri;
	public boolean current;
	public String coverUrl;
	public String thumbnailUrl;

	/**
	 * These two package-private fields are not set by the constructor, so they start as null and
	 * 0.
	 */
	String sourceKey;
	int rank;

	public PlaylistEntry(String packageName, String title, String song, boolean selected, boolean favorite, int index, String songUri) {
		this.packageName = packageName;
		this.title = title;
		this.song = song;
		this.selected = selected;
		this.favorite = favorite;
		this.index = index;
		this.songUri = songUri;
	}

	@Override
	public final String toString() {
		return (current ? "===> " : "") + "Package: " + packageName + ", Title: " + title + ", Song: " + song + ", SongUri: " + songUri;
	}
}
