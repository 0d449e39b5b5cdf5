package mobi.quarador.music.standard.mainView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Footer row with the song's seek bar, elapsed time and total time. The views are static, so
 * MainActivity fills them once and MusicService updates them every second.
 */
public class SeekBarLayout extends LinearLayout {

    public static SeekBar seekBar;
    public static TextView elapsedTimeView;
    public static TextView totalTimeView;

    public SeekBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
