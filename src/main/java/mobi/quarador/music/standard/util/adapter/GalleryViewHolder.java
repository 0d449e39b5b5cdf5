/*
 * Holds the view references for one list row, tied to the SocialMediaAdapter given to the
 * constructor. Only owner is set here, so every view field is null until something assigns it.
 */
package mobi.quarador.music.standard.util.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class GalleryViewHolder {
    /**
     * Final and set once; all other fields are package-private and writable from this package.
     */
    final SocialMediaAdapter owner;
    ImageView avatar;
    ImageView badge;
    TextView title;
    TextView subtitle;
    RelativeLayout root;
    LinearLayout container;
    LinearLayout infoLayout;
    LinearLayout titleLayout;
    LinearLayout bottomBar;
    TextView info;
    TextView caption;
    TextView date;
    ImageView image;
    ImageView imageOverlay;
    ImageView playerIcon;
    ProgressBar progressBar;

    LinearLayout footer;
    TextView label;
    TextView count;
    ImageView icon;

    LinearLayout detailLayout;
    TextView artistName;
    ImageView cover;

    ProgressBar loadingBar;
    ImageView thumb;

    ImageView banner;
    GalleryViewHolder(SocialMediaAdapter owner) {
        this.owner = owner;
    }
}
