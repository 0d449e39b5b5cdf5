/*
 * Image load listener that, once a cover has loaded into an ImageView, overlays the SoundCloud
 * badge on whatever drawable the view then shows. Its start and failure callbacks do nothing.
 */
package mobi.quarador.music.aggregate.listview;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import quarador.android.a032brycevine.R;

final class SoundCloudCoverListener extends SimpleImageLoadingListener {
	final PlaylistAdapter adapter;

	SoundCloudCoverListener(PlaylistAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		Drawable[] layers = new Drawable[] { ((ImageView) view).getDrawable(), adapter.context.getResources().getDrawable(R.drawable.soundcloud_48) };

		LayerDrawable layerDrawable = new LayerDrawable(layers);
		// Layer 1 is the badge; insetting it 150 pixels from the left and top pushes it toward the
		// bottom-right of the bounds, while layer 0 keeps its full size.
		layerDrawable.setLayerInset(1, 150, 150, 0, 0);

		((ImageView) view).setImageDrawable(layerDrawable);
	}
}
