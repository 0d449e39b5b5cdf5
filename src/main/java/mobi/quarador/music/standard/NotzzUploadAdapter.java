/*
 * Adapter listing activity.audioItems, where each element is a map of string fields. Rows reuse a
 * cached NotzzAudioViewHolder and alternate their background selectors. Each row shows a numbered
 * name, the size and duration, and an album and title line. getItem and getView both read elements
 * through getItemMap.
 */
package mobi.quarador.music.standard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import quarador.android.a032brycevine.R;

import java.util.Map;

public final class NotzzUploadAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	final NotzzUploadActivity activity;

	NotzzUploadAdapter(NotzzUploadActivity activity, Context context) {
		this.activity = activity;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// The count is read live from audioItems, so the list size always follows the activity's
		// collection.
		return activity.audioItems.size();
	}

	@Override
	public Object getItem(int position) {
		return getItemMap(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NotzzAudioViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.notzz_upload_audio_item,
					parent, false);
			viewHolder = new NotzzAudioViewHolder(this);

			assert (convertView != null);
			viewHolder.layout = (LinearLayout) convertView
					.findViewById(R.id.notzz_upload_audio_layout);
			viewHolder.nameView = (TextView) convertView
					.findViewById(R.id.notzz_audio_name);
			viewHolder.sizeView = (TextView) convertView
					.findViewById(R.id.notzz_audio_size);
			viewHolder.durationView = (TextView) convertView
					.findViewById(R.id.notzz_audio_duration);
			viewHolder.albumView = (TextView) convertView
					.findViewById(R.id.notzz_audio_album);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (NotzzAudioViewHolder) convertView.getTag();
		}

		// Odd positions get selector_one and even positions get selector_two, so position 0 uses
		// two and position 1 uses one.
		viewHolder.layout.setBackgroundResource((position % 2 == 1) ? R.drawable.notzz_upload_audio_list_selector_one
				: R.drawable.notzz_upload_audio_list_selector_two);

		Map<String, String> item = getItemMap(position);
		// Numbering starts at 1, so position 0 shows as "1. name". A missing displayName shows as
		// "null" through string concatenation.
		viewHolder.nameView.setText((position + 1) + ". "
				+ item.get("displayName"));
		viewHolder.sizeView.setText(item.get("size"));
		viewHolder.durationView.setText(item.get("songDuration"));
		// Album and title are joined with " / ", so a missing album shows as "null / title".
		viewHolder.albumView.setText(item.get("album") + " / "
				+ item.get("title"));

		return convertView;
	}

	private Map<String, String> getItemMap(int position) {
		// This is an unchecked cast, so at runtime only the Map type of the element is checked.
		return (Map<String, String>) activity.audioItems.get(position);
	}
}
