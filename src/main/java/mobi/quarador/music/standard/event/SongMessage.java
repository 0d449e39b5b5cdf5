package mobi.quarador.music.standard.event;

/**
 * Posted on the event bus by DownloadContentService once a server song (and its lyric file) has
 * been downloaded; ServerContentManager.onEventMainThread adds it to the playlist.
 */
public final class SongMessage {
	public String album;
	public String songName;
	public String songIndex;
	public String songPath;
	public String filePath;
	public String songId;
	public String lyricFilePath;

	public SongMessage(String album, String songName, String songIndex, String songPath, String filePath, String songId, String lyricFilePath) {
		this.album = album;
		this.songName = songName;
		this.songIndex = songIndex;
		this.songPath = songPath;
		this.filePath = filePath;
		this.songId = songId;
		this.lyricFilePath = lyricFilePath;
	}
}
