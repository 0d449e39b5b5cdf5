package mobi.quarador.music.standard.util;

import quarador.android.a032brycevine.R;

/**
 * The songs bundled in res/raw, one constant per raw resource (the field names of
 * resource.StringRes): the raw resource name, the song title, the text shown as "songUrl", the
 * raw id of the song, the string id of its lyrics, and whether it is freely available (gift
 * button hidden, share shown).
 */
public enum MusicTrack {
    MUSIC_001("music_001", "Track 1", "", R.raw.music_001, R.string.lyrics_music_001, true),
    MUSIC_002("music_002", "Track 2", "", R.raw.music_002, R.string.lyrics_music_002, true),
    MUSIC_003("music_003", "Track 3", "", R.raw.music_003, R.string.lyrics_music_003, true),
    MUSIC_004("music_004", "Track 4", "", R.raw.music_004, R.string.lyrics_music_004, true),
    MUSIC_005("music_005", "Track 5", "", R.raw.music_005, R.string.lyrics_music_005, true),
    MUSIC_006("music_006", "Track 6", "", R.raw.music_006, R.string.lyrics_music_006, true);

    public final String resourceName;
    public final String title;
    public final String subtitle;
    public final int rawResId;
    public final int titleResId;
    public final boolean available;

    MusicTrack(String resourceName, String title, String subtitle, int rawResId, int titleResId, boolean available) {
        this.resourceName = resourceName;
        this.title = title;
        this.subtitle = subtitle;
        this.rawResId = rawResId;
        this.titleResId = titleResId;
        this.available = available;
    }
}
