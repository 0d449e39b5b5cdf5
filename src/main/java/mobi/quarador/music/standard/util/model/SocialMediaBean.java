/*
 * Holds one social post's media, counts, timestamps and comments, plus the grid layout that the
 * asymmetric grid reads through getColumnSpan and getRowSpan to size the post's cell. Parceling
 * carries only the layout: writeToParcel writes columnSpan, rowSpan and position, and the Parcel
 * constructor reads them back in that order. A bean rebuilt through CREATOR therefore keeps its
 * layout, but all content fields are at their defaults.
 */
package mobi.quarador.music.standard.util.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.felipecsl.asymmetricgridview.library.model.AsymmetricItem;

import java.util.List;

/**
 * Social media data.
 */
public class SocialMediaBean implements AsymmetricItem{
    //社交信息Id
    public int socialMediaId;
    //社交图片
    public String photo;
    //music
    public String music;
    //video
    public String video;
    //艺人留言
    public String artistComment;
    //用户是否喜欢
    public boolean userLike;
    //评论数
    public int commentCount;
    //喜欢数
    public int likeCount;
    //分享数
    public int shareCount;
    //社交发布时间
    public long socialMediaTime;
    //服务器当前时间戳
    public long serverCurrentTimeMillis;
    //社交评论数组
    public List<CommentBean> commentList;
    //photo thumbnail
    public String photoThumbnail;

    /**
     * Spans start at 1, so a bean not yet laid out fills one cell. setLayout stores values without
     * checking them, so callers must keep them above zero, as the getters promise.
     */
    public int columnSpan = 1;
    public int rowSpan = 1;
    public int position;

    public SocialMediaBean() {
    }

    //只从Parcel中恢复布局信息
    public SocialMediaBean(Parcel source) {
        // The reads must stay in the same order as the writes in writeToParcel; swapping two of
        // them would swap the spans.
        columnSpan = source.readInt();
        rowSpan = source.readInt();
        position = source.readInt();
    }

    public final void setLayout(int columnSpan, int rowSpan, int position) {
        this.columnSpan = columnSpan;
        this.rowSpan = rowSpan;
        this.position = position;
    }

    /**
     * The Long is unboxed on assignment, so passing null throws a NullPointerException.
     */
    public final void setSocialMediaTime(Long t) {
        this.socialMediaTime = t;
    }

    public final void setServerCurrentTimeMillis(Long t) {
        this.serverCurrentTimeMillis = t;
    }

    /**
     * Return the colspan of the view where the item will be displayed.
     *
     * @return int > 0
     */
    @Override
    public final int getColumnSpan() {
        return columnSpan;
    }

    /**
     * Return the rowspan of the view where the item will be displayed.
     *
     * @return int > 0
     */
    @Override
    public final int getRowSpan() {
        return rowSpan;
    }

    @Override
    public int describeContents() {
        // Zero says the parcel holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flag) {
        dest.writeInt(columnSpan);
        dest.writeInt(rowSpan);
        dest.writeInt(position);
    }

    @Override
    public String toString() {
        return "SocialMediaBean{" +
                "socialMediaId=" + socialMediaId +
                ", photo='" + photo + '\'' +
                ", music='" + music + '\'' +
                ", video='" + video + '\'' +
                ", artistComment='" + artistComment + '\'' +
                ", userLike=" + userLike +
                ", commentCount=" + commentCount +
                ", likeCount=" + likeCount +
                ", shareCount=" + shareCount +
                ", socialMediaTime=" + socialMediaTime +
                ", serverCurrentTimeMillis=" + serverCurrentTimeMillis +
                ", commentList=" + commentList +
                ", photoThumbnail='" + photoThumbnail + '\'' +
                ", columnSpan=" + columnSpan +
                ", rowSpan=" + rowSpan +
                ", position=" + position +
                '}';
    }

    /**
     * createFromParcel goes through the layout-only constructor; newArray returns an array whose
     * slots are all null.
     */
    public static final Parcelable.Creator<SocialMediaBean> CREATOR = new Parcelable.Creator() {
        public SocialMediaBean createFromParcel(Parcel source) {
            return new SocialMediaBean(source);
        }

        public SocialMediaBean[] newArray(int size) {
            return new SocialMediaBean[size];
        }
    };
}
