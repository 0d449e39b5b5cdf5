/*
 * Mutable playlist record; songIndex, songId, sortOrder and likeCount start at -1, while version,
 * status and liked start at 0.
 */
package mobi.quarador.music.model;

public final class PlaylistRecord {
    public long id;
    public String title;
    public String album;
    public String songPath;
    public String artworkUri;
    public String storeUri;
    public int liked;
    public int songIndex = -1;
    public int songId = -1;
    public int sortOrder = -1;
    public int version = 0;
    public int status = 0;
    public int likeCount = -1;
}
