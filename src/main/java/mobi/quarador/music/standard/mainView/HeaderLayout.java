/*
 * Header view with text views, three image buttons and three click callbacks. The setters only
 * store a callback in a package-private field. HeaderLayout$2, $3 and $4 read that field on every
 * click, so a callback can be replaced at any time, and while it is null the click does nothing.
 */
package mobi.quarador.music.standard.mainView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class HeaderLayout extends RelativeLayout {

    public TextView headerView;
    /**
     * These fields are static, so every HeaderLayout shares these two views.
     */
    public static TextView titleView;
    public static TextView subtitleView;

    public ImageButton playlistButton;
    public ImageButton heartButton;
    public ImageButton moreButton;

    HeaderSlideListener playlistListener;
    HeartListener heartListener;
    MenuOpenListener moreListener;


    public HeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBtnPlaylistSlidingOnClickListener(HeaderSlideListener listener) {
        playlistListener = listener;
    }


    public void setBtnIconMoreOnClickListener(final MenuOpenListener listener) {
        moreListener = listener;
    }

    public void setBtnHeartClickListener(HeartListener listener) {
        heartListener = listener;
    }

}
