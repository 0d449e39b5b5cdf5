/*
 * Plain holder for a user's profile; account and nickName default to empty strings, the other
 * strings to null.
 */
package mobi.quarador.music.standard.util.model;

public final class UserBean {
    public int userId;
    //账户
    public String account = "";

    public String nickName = "";
    public int accountType;
    public String userIcon;
    public String message;
}
