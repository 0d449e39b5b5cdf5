package mobi.quarador.music.standard;

/**
 * One cached favourite song: the key it is stored under (song name), its value (the playlist
 * index as text), the server's app_song_id (-1 until known) and the favourite flag (1/0).
 */
public class MusicEntry {

	public String key;
	public String value;
	public int songId = -1;
	public int favorite;
}
