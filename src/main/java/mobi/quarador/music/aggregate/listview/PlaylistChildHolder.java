package mobi.quarador.music.aggregate.listview;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The views of one playlist_child row, kept as the row's tag.
 */
final class PlaylistChildHolder {
	ImageView select;
	RelativeLayout selectLayout;
	ImageView icon;
	TextView title;
	ImageView like;
	TextView counter;
	LinearLayout heartScore;
}
