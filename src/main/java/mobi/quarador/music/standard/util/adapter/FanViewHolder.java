/*
 * Holds one leaderboard row's child views for FanAdapter.getView; it is stored as the row's tag so
 * recycled rows skip findViewById.
 */
package mobi.quarador.music.standard.util.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

final class FanViewHolder {
	final FanAdapter adapter;
	LinearLayout layout;
	ImageView avatar;
	ImageView trophy;
	ImageView socialIcon;
	TextView nickname;
	TextView score;
	
	FanViewHolder(FanAdapter fanadapter) {
		super();
		adapter = fanadapter;
	}

}
