/*
 * Turns the SocialMediaBean at a position into a freshly inflated gallery item and starts its
 * image load. The item method uses the bean's thumbnail when it starts with "http" and its photo
 * otherwise, then calls loadImage with flag 0. loadImage hands the address, the image view, the
 * shared options and a new GalleryImageListener to imageLoader.a. That listener calls loadImage
 * again with the full photo and flag 1 after a first failure. It also switches the progress bar
 * and the player icon.
 */
package mobi.quarador.music.standard.util.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.b.a.b.d_2;
import com.b.a.b.e_2;
import com.b.a.b.f_2;
import com.felipecsl.asymmetricgridview.library.widget.AsymmetricGridView;
import com.felipecsl.asymmetricgridview.library.widget.b_2;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import quarador.android.a032brycevine.R;

import java.util.List;

import mobi.quarador.music.standard.util.model.SocialMediaBean;

public class GalleryAdapter extends b_2<SocialMediaBean> {
	protected static final String TAG = GalleryAdapter.class.getSimpleName();

	private LayoutInflater inflater;
	private f_2 imageLoader = f_2.a();
	private d_2 options;

	public GalleryAdapter(Context context, AsymmetricGridView listView, List<SocialMediaBean> modifiedList) {
		super(context, listView, modifiedList);
		inflater = LayoutInflater.from(context);
		e_2 builder = new e_2();
		// RGB_565 and the IN_SAMPLE_INT scale type are set once here, and the result is reused for
		// every load this adapter starts.
		builder.h = false;
		builder.i = true;
		builder.j = ImageScaleType.IN_SAMPLE_INT;
		builder.m = true;
		options = builder.a(Bitmap.Config.RGB_565).a();
	}

	@Override
	public final View a(int i, View view, ViewGroup viewGroup) {
		// For position -1 nothing is inflated, and the incoming view is returned as it was.
		if (i != -1) {
			final SocialMediaBean s = a(i);

			// A new layout is inflated on every call; the incoming view is not reused.
			view = inflater.inflate(R.layout.notzz_gallery_item, viewGroup, false);
			ImageView image = (ImageView) view.findViewById(R.id.notzz_gallery_image);
			ImageView player = (ImageView) view.findViewById(R.id.notzz_gallery_player);
			ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.notzz_gallery_image_progress);

			String url = null;

			// prefer the thumbnail when it is a remote address
			if (s.photoThumbnail != null && s.photoThumbnail.startsWith("http"))
				url = s.photoThumbnail;
			else
				url = s.photo;

			loadImage(url, image, player, progressBar, s, 0);
		}
		return view;
	}


	final void loadImage(String url, ImageView primary, ImageView secondary, ProgressBar progress, SocialMediaBean social, int flag) {
		imageLoader.a(url, primary, options, new GalleryImageListener(this, progress, secondary, flag, social, primary), new GalleryProgressListener(this));
	}
}
