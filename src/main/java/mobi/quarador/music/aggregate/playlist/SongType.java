package mobi.quarador.music.aggregate.playlist;

/**
 * How the current song is played: from a bundled raw resource id, or from a file path or URL.
 */
public enum SongType {
	SONG_TYPE_ID,
	SONG_TYPE_URI
}
