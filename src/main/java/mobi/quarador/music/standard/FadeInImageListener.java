/*
 * Fades in an image the first time its URI finishes loading in the process, and shows later loads
 * of the same URI without animation. The record of faded URIs is a static list shared by all
 * listener instances.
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

/*************************************************************
 * Listener for image loading.
 *************************************************************/
final class FadeInImageListener extends
		SimpleImageLoadingListener {
	// URIs of images that were already faded in
	static final List<String> fadedUris = Collections.synchronizedList(new LinkedList<String>());

	private FadeInImageListener() {
		
	}

	FadeInImageListener(byte marker) {
		this();
	}
	
	@Override
	public final void onLoadingComplete(final String imageUri, final View view,
			final Bitmap loadedImage) {
		// A failed load leaves the URI unrecorded, so a later successful load still fades in.
		if (loadedImage == null) {
			return;
		}

		ImageView imageView = (ImageView) view;
		boolean firstLoad = !fadedUris.contains(imageUri);
		if (firstLoad) {
			// The fade lasts 500 ms.
			FadeInBitmapDisplayer.animate(imageView, 500);
			fadedUris.add(imageUri);
		}
	}
}
