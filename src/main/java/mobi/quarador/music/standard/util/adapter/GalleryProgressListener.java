/*
 * Handles download progress for gallery loads with an empty method, so progress updates change
 * nothing on screen.
 */
package mobi.quarador.music.standard.util.adapter;

import android.view.View;

import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

final class GalleryProgressListener implements ImageLoadingProgressListener {
	final GalleryAdapter adapter;

	GalleryProgressListener(GalleryAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onProgressUpdate(String imageUri, View view, int current, int total) {

	}
}
