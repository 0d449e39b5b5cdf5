package mobi.quarador.music.aggregate.search;

/**
 * Kind of a search result: an app of the series, a song of such an app in the playlist, a song
 * from the device ("My Music"), or a SoundCloud track.
 */
public enum MediaType {
	TYPE_EMU_APP,
	TYPE_EMU_SONG,
	TYPE_MY_MUSIC,
	TYPE_SOUNDCLOUD
}
