/*
 * Fades an image in over 500 ms the first time its address finishes loading; later loads of the
 * same address show without animation.
 */
package mobi.quarador.music.standard.util.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

final class FadeInDisplayListener extends SimpleImageLoadingListener {
	/**
	 * Static and synchronized, so every listener instance shares one record of the addresses
	 * already faded in.
	 */
	static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

	@Override
	public final void onLoadingComplete(final String url, final View view, final Bitmap bitmap) {
		// A null bitmap leaves nothing to animate, and the address is not recorded.
		if (bitmap == null)
			return;

		ImageView imageView = (ImageView) view;
		// fade in only the first time an image is shown
		if (!displayedImages.contains(url)) {
			FadeInBitmapDisplayer.animate(imageView, 500);
			displayedImages.add(url);
		}
	}
}
