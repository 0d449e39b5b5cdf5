/*
 * Holds the four strings of one web video entry that the server sends.
 */
package mobi.quarador.music.aggregate;

public final class SocialItem {
    public String keyId;
    public String title;
    public String content;
    public String type;
}
