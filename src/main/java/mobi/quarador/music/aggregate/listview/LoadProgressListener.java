/*
 * Receives download progress reports from Universal Image Loader and discards them, since
 * onProgressUpdate has an empty body.
 */
package mobi.quarador.music.aggregate.listview;

import android.view.View;

import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

final class LoadProgressListener implements ImageLoadingProgressListener {
	final PlaylistAdapter adapter;

	LoadProgressListener(PlaylistAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onProgressUpdate(String imageUri, View view, int current, int total) {
	}
}
