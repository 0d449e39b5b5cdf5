/*
 * Fades an image in over 500 ms the first time its URI finishes loading. The static shownUris
 * list, shared by every instance, records those URIs, so later loads of the same URI, such as a
 * row scrolling back, show without animation.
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

final class CommentImageListener extends SimpleImageLoadingListener {
	
	static final List<String> shownUris = Collections.synchronizedList(new LinkedList<String>());

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		// A null bitmap leaves the URI unrecorded, so a later successful load still fades in.
		if(loadedImage != null) {
			ImageView imageView = (ImageView) view;
			boolean imageAnimation = !shownUris.contains(imageUri);
			if(imageAnimation) {
				FadeInBitmapDisplayer.animate(imageView, 500);
				shownUris.add(imageUri);
			}
		}
	}
}
