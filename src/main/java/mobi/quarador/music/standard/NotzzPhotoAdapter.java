/*
 * Adapter showing activity.photoPaths as image tiles. Each row's URI, view and display options go
 * to imageLoader together with two listeners. Those listeners drive the row's progress bar and
 * image visibility through a shared PhotoViewHolder. displayOptions is built once in the
 * constructor and reused for every row.
 */
package mobi.quarador.music.standard;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.b.a.b.d_2;
import com.b.a.b.e_2;
import com.b.a.b.f_2;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import quarador.android.a032brycevine.R;

public final class NotzzPhotoAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private f_2 imageLoader = f_2.a();
	private d_2 displayOptions;
	final NotzzUploadActivity activity;

	NotzzPhotoAdapter(NotzzUploadActivity activity, Context context) {
		this.activity = activity;
		inflater = LayoutInflater.from(context);

		e_2 dOption = new e_2();
		dOption.b = R.drawable.window_close;
		dOption.c = R.drawable.window_close;
		dOption.h = false;
		dOption.i = true;
		dOption.m = true;
		// These options are built once here and shared by every row's load.
		displayOptions = dOption.a(Bitmap.Config.RGB_565).a();
	}

	@Override
	public int getCount() {
		return activity.photoPaths.length;
	}

	@Override
	public Object getItem(int position) {
		return activity.photoPaths[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The holder is final so the anonymous listeners below can capture it and update this
		// row's bar and image.
		final PhotoViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.notzz_upload_photo_item,
					parent, false);
			holder = new PhotoViewHolder(this);

			assert (convertView != null);

			holder.image = (ImageView) convertView.findViewById(R.id.image);
			holder.progress = (ProgressBar) convertView
					.findViewById(R.id.progress);
			convertView.setTag(holder);
		} else {
			holder = (PhotoViewHolder) convertView.getTag();
		}

		// the first entry is a drawable resource, the rest are files
		String imageUrl = (position == 0) ? "drawable://"
				+ activity.photoPaths[position] : "file://"
				+ activity.photoPaths[position];
		imageLoader.a(imageUrl, holder.image, displayOptions,
				new SimpleImageLoadingListener() {
					@Override
					public final void onLoadingStarted(String imageUri, View view) {
						holder.progress
								.setProgress(0);
						holder.progress
								.setVisibility(View.VISIBLE);
						// The tile height is set to a quarter of the screen width before the load,
						// so a 720-pixel width gives 180 px.
						view.getLayoutParams().height = HeaderActivity.screenWidth / 4;
						// The image is made INVISIBLE rather than GONE, so the tile keeps its
						// space while the bar shows.
						view.setVisibility(View.INVISIBLE);
					}

					@Override
					public final void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						// After a failure the image stays INVISIBLE, as set in onLoadingStarted,
						// so the tile remains a blank space.
						holder.progress
								.setVisibility(View.GONE);
					}

					@Override
					public final void onLoadingComplete(String imageUri,
							View view, Bitmap loadedBitmap) {
						holder.progress
								.setVisibility(View.GONE);
						view.setVisibility(View.VISIBLE);
					}
				}, new ImageLoadingProgressListener() {
					@Override
					public final void onProgressUpdate(String imageUri, View view, int current,
							int total) {
						// The progress is a percentage: 512 of 2048 gives 25. If total is 0, the
						// float division gives infinity or NaN, which Math.round turns into
						// Integer.MAX_VALUE or 0.
						holder.progress
								.setProgress(Math
										.round(100.0f
												* current
												/ total));
					}
				});

		return convertView;
	}

}
