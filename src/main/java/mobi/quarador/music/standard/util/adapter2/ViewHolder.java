/*
 * Holds one ItemRowAdapter row's label and icon views, cached in the row's tag.
 */
package mobi.quarador.music.standard.util.adapter2;

import android.widget.ImageView;
import android.widget.TextView;

final class ViewHolder {
	TextView label;
	ImageView icon;
	final ItemRowAdapter adapter;

	ViewHolder(ItemRowAdapter owner) {
		this.adapter = owner;
	}
}
