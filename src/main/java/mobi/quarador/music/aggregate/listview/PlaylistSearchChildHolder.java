package mobi.quarador.music.aggregate.listview;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The views of one playlist_search_child row, kept as the row's tag.
 */
final class PlaylistSearchChildHolder {
	LinearLayout layout;
	ImageView select;
	ImageView icon;
	TextView title;
}
