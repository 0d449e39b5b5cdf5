/*
 * Mutable album record with id and name; position starts at -1.
 */
package mobi.quarador.music.model;

public final class AlbumRecord {
    public long id;
    public String name;
    public int position = -1;
}
