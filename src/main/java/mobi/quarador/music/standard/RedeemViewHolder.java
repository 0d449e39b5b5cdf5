/*
 * Holds the views of one redeem row, found once when the row is inflated and then kept in the
 * row's tag for reuse.
 */
package mobi.quarador.music.standard;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

final class RedeemViewHolder
{

    RedeemViewHolder(RedeemAdapter redeemAdapter)
    {
        super();
        adapter = redeemAdapter;
    }

    final RedeemAdapter adapter;
    ImageView image;
    LinearLayout layout;
    ProgressBar progressBar;
    TextView timeText;
    TextView titleText;
}
