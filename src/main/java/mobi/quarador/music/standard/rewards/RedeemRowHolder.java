/*
 * Caches the views of one redeem row, found once at inflation and kept as the row's tag, together
 * with the adapter that created it.
 */
package mobi.quarador.music.standard.rewards;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

final class RedeemRowHolder
{

    final RedeemRowAdapter adapter;
    LinearLayout           layout;
    ImageView              image;
    ProgressBar            progress;
    TextView               title;
    TextView               time;

    RedeemRowHolder(RedeemRowAdapter redeemrowadapter)
    {
        super();
        adapter = redeemrowadapter;
    }
}
