/*
 * Holds one comment on a social post as plain public fields with no checks or defaults, so strings
 * start null and numbers zero. toString lists every field in declaration order, quoting the
 * strings, for logging.
 */
package mobi.quarador.music.standard.util.model;

public final class CommentBean {
    //评论id
    public int commentId;
    //用户Id
    public int userId;
    //用户账户
    public String account;
    //账户类型
    public int accountType;
    //呢称
    public String nickName;
    //用户头像
    public String userIcon;
    //评论信息
    public String message;
    public String artIcon;
    //评论时间
    public long commentTime;
    //社交信息Id
    public int socialMediaId;

    @Override
    public final String toString() {
        // A null string prints as null inside its quotes, because string concatenation turns a
        // null reference into the text null.
        return "CommentBean{" +
                "commentId=" + commentId +
                ", userId=" + userId +
                ", account='" + account + '\'' +
                ", accountType=" + accountType +
                ", nickName='" + nickName + '\'' +
                ", userIcon='" + userIcon + '\'' +
                ", message='" + message + '\'' +
                ", articon='" + artIcon + '\'' +
                ", commentTime=" + commentTime +
                ", socialMediaId=" + socialMediaId +
                '}';
    }
}
