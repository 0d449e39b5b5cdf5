/*
 * Keeps the views of one audio row so NotzzUploadAdapter can rebind recycled rows without looking
 * the views up again.
 */
package mobi.quarador.music.standard;

import android.widget.LinearLayout;
import android.widget.TextView;

final class NotzzAudioViewHolder {

	final NotzzUploadAdapter adapter;

	LinearLayout layout;
	TextView nameView;
	TextView sizeView;
	TextView durationView;
	TextView albumView;

	NotzzAudioViewHolder(NotzzUploadAdapter adapter) {
		this.adapter = adapter;
	}
}
