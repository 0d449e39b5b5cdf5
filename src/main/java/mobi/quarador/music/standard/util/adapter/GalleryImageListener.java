/*
 * Drives one gallery cell's widgets while its image loads. The progress bar shows on start and
 * hides on success or final failure. The player icon is hidden on start and shown after success
 * only when the bean's music address starts with "http". Mode 0 marks a first attempt: its failure
 * calls adapter.loadImage again with bean.photo and mode 1, and a mode 1 failure only hides the
 * progress bar.
 */
package mobi.quarador.music.standard.util.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import mobi.quarador.music.standard.util.model.SocialMediaBean;

final class GalleryImageListener extends SimpleImageLoadingListener {
	final GalleryAdapter adapter;
	final ProgressBar progressBar;
	final ImageView imageView;
	final SocialMediaBean bean;
	final ImageView playerView;
	final int mode;

	/**
	 * Parameter order differs from field order: playerView comes third and imageView last.
	 */
	GalleryImageListener(final GalleryAdapter adapter, final ProgressBar progressBar, final ImageView playerView, final int mode, final SocialMediaBean bean, final ImageView imageView) {
		this.adapter = adapter;
		this.progressBar = progressBar;
		this.imageView = imageView;
		this.mode = mode;
		this.bean = bean;
		this.playerView = playerView;
	}

	@Override
	public final void onLoadingStarted(final String imageUri, final View lastV) {
		progressBar.setVisibility(View.VISIBLE);
		playerView.setVisibility(View.GONE);
	}


	@Override
	public final void onLoadingFailed(final String imageUri, final View view, final FailReason failReason) {
		// on first failure retry with the full photo
		if (mode == 0) {
			// The progress bar stays visible here; the retry's own listener hides it later.
			adapter.loadImage(bean.photo, imageView, playerView, progressBar, bean, 1);
		} else {
			progressBar.setVisibility(View.GONE);
		}
	}


	@Override
	public final void onLoadingComplete(final String imageUri, final View view, final Bitmap bitmap) {
		progressBar.setVisibility(View.GONE);
		if (bean.music == null || (bean.music != null && !bean.music.startsWith("http")))
			return;

		playerView.setVisibility(View.VISIBLE);
	}
}
