/*
 * Feeds a list view from the owner StickerFragment's articons list, read live on every call,
 * turning each entry into a row that shows its icon as a background and its label text. Rows are
 * inflated once, and their label and icon views are cached in a ViewHolder kept in the row's tag,
 * so recycled rows skip the view lookups.
 */
package mobi.quarador.music.standard.util.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import quarador.android.a032brycevine.R;

final class ItemRowAdapter extends BaseAdapter {
	private Context context;
	final StickerFragment owner;

	ItemRowAdapter(StickerFragment owner, Context context) {
		this.owner = owner;
		this.context = context;
	}

	@Override
	public final int getCount() {
		return owner.articons.size();
	}

	@Override
	public final Object getItem(int position) {
		return owner.articons.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// The id is just the position, so it changes when entries shift.
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.rowlayout, parent, false);
			holder = new ViewHolder(this);
			holder.label = (TextView) convertView.findViewById(R.id.label);
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.icon.setBackgroundDrawable(owner.articons.get(position).icon);

		ViewGroup.LayoutParams lp = holder.icon.getLayoutParams();
		// Icons are square at one seventh of the screen width, by integer division: 1080 / 7 gives
		// 154 pixels per side.
		lp.height = StickerFragment.screenWidth / 7;
		lp.width = StickerFragment.screenWidth / 7;
		holder.icon.setLayoutParams(lp);
		holder.label.setText(owner.articons.get(position).label);
		holder.label.setTextSize(12);
		return convertView;
	}
}
