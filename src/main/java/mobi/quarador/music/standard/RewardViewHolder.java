/*
 * Caches the views of one reward row: the layout, the left image with its progress bar, three text
 * lines and the right-hand heart icon.
 */
package mobi.quarador.music.standard;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

final class RewardViewHolder
{

    RewardViewHolder(RewardAdapter rewardAdapter)
    {
        super();
        adapter = rewardAdapter;
    }

    final RewardAdapter adapter;
    TextView bottomText;
    ImageView image;
    LinearLayout layout;
    TextView middleText;
    ProgressBar progressBar;
    ImageView rightImage;
    TextView topText;
}
