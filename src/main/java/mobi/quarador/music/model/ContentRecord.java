/*
 * Mutable content record with id, text fields and index; flags start at 0.
 */
package mobi.quarador.music.model;

public final class ContentRecord {
    public long id;
    public String title;
    public String path;
    public int index;
    public String content;
    public String type;
    public int flags = 0;
}
