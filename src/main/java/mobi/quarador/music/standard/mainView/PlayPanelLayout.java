/*
 * Playback panel holding static previous and next image buttons, two text buttons and two click
 * callbacks. The setters store the callbacks that PlayPanelLayout$4 and $5 read on each click.
 * setBtnGPCheck shows a count on quaradorButton.
 */
package mobi.quarador.music.standard.mainView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import quarador.android.a032brycevine.R;

public class PlayPanelLayout extends LinearLayout {

    public static ImageButton prevButton;
    public static ImageButton previousButton;
    public static ImageButton nextButton;

    public Button quaradorButton;
    public Button alertingButton;

    SlidingHandleListener alertingListener;
    QuaradorListener quaradorListener;

    public PlayPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows num as the button text over cover_store_in, or for 0 shows no text over cover_store.
     * For example, 3 gives "3", and a negative value is shown as it is, such as "-2".
     * quaradorButton must already be assigned.
     */
    public void setBtnGPCheck(int num) {
        String alertNum = num == 0 ? "" : String.valueOf(num);

        if (alertNum.isEmpty()) {
            quaradorButton.setBackgroundResource(R.drawable.cover_store);
            quaradorButton.setText("");
        } else {
            quaradorButton.setBackgroundResource(R.drawable.cover_store_in);
            quaradorButton.setText(alertNum);
        }
    }

    public void setBtnAlertingClickListener(SlidingHandleListener listener) {
        alertingListener = listener;
    }

    public void setBtnIconQuaradorOnClickListener(final QuaradorListener listener) {
        quaradorListener = listener;
    }

}
