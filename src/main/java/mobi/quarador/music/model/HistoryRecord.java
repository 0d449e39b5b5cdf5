/*
 * Mutable history record holding an id, an index and a URL.
 */
package mobi.quarador.music.model;

public final class HistoryRecord {
    public long id;
    public int index;
    public String url;
}
