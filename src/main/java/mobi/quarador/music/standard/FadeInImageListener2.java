/*
 * Image-loader listener that plays a 500 ms fade-in on the target ImageView the first time each
 * URI finishes loading. Every URI it has faded is recorded in one static list shared by all
 * instances.
 */
package mobi.quarador.music.standard;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

final class FadeInImageListener2 extends SimpleImageLoadingListener {

	/**
	 * This list is static, so it lasts for the process. Nothing here clears it, and it gains one
	 * entry per distinct URI.
	 */
	static final List<String> loadedUris = Collections
			.synchronizedList(new LinkedList<String>());
	
	@Override
	public final void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		// A null bitmap is neither animated nor recorded, so a later successful load of the same
		// URI still fades in.
		if (loadedImage != null) {
			ImageView imageView = (ImageView) view;
			// fade in only the first time an image is shown
			boolean firstDisplay = !loadedUris.contains(imageUri);
			if (firstDisplay) {
				FadeInBitmapDisplayer.animate(imageView, 500);
				loadedUris.add(imageUri);
			}
		}
	}
}
