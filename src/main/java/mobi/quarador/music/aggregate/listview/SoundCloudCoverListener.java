package mobi.quarador.music.aggregate.listview;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.widget.ImageView;

import quarador.android.a032brycevine.R;

final class SoundCloudCoverListener implements com.b.a.b.f.a_2 {
	final PlaylistAdapter adapter;

	SoundCloudCoverListener(PlaylistAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void a(View view) {
	}

	@Override
	public void a() {
	}

	@Override
	public void a(String imageUri, View view, Bitmap loadedImage) {
		Drawable[] layers = new Drawable[] { ((ImageView) view).getDrawable(), adapter.context.getResources().getDrawable(R.drawable.soundcloud_48) };

		LayerDrawable layerDrawable = new LayerDrawable(layers);
		layerDrawable.setLayerInset(1, 150, 150, 0, 0);

		((ImageView) view).setImageDrawable(layerDrawable);
	}
}
