/*
 * Holds one photo tile's image and progress bar, which NotzzPhotoAdapter's load listeners update.
 */
package mobi.quarador.music.standard;

import android.widget.ImageView;
import android.widget.ProgressBar;

final class PhotoViewHolder {

	final NotzzPhotoAdapter adapter;

	ImageView image;
	ProgressBar progress;

	PhotoViewHolder(NotzzPhotoAdapter adapter) {
		this.adapter = adapter;
	}
}
