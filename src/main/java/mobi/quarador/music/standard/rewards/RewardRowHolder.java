/*
 * Caches one reward row's views, looked up once when the row is inflated and stored as its tag,
 * together with the adapter that created it.
 */
package mobi.quarador.music.standard.rewards;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

final class RewardRowHolder
{

    final RewardRowAdapter adapter;
    LinearLayout           layout;
    ImageView              image;
    ProgressBar            progress;
    TextView               title;
    TextView               time;

    RewardRowHolder(RewardRowAdapter rewardrowadapter)
    {
        super();
        adapter = rewardrowadapter;
    }
}
