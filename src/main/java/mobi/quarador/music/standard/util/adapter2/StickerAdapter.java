/*
 * Feeds an adapter view from the owner's stickerFiles list, read live on every call, showing each
 * file as a picture in a sticker_rowlayout row. For a file that exists, getView hands the file's
 * URI string, the row's icon view and owner.imageLoader to f_2.a().a; for a missing file it
 * empties the icon.
 */
package mobi.quarador.music.standard.util.adapter2;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.b.a.b.f_2;

import quarador.android.a032brycevine.R;

import java.io.File;

final class StickerAdapter extends BaseAdapter {

	private Context context;
	final StickerFragment owner;
	int initialCount;

	public StickerAdapter(StickerFragment owner, Context context) {
		this.owner = owner;
		this.context = context;
		this.initialCount = owner.appSettings.initialCount;
	}

	@Override
	public final int getCount() {
		return owner.stickerFiles.size();
	}

	@Override
	public final Object getItem(int position) {
		return owner.stickerFiles.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// The id is the position, so it does not follow a file that moves in the list.
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ImageView picture;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.sticker_rowlayout, parent,
					false);
			picture = (ImageView) convertView.findViewById(R.id.icon);
		} else {
			// recycled rows must show the sticker of their new position
			picture = (ImageView) convertView.findViewById(R.id.icon);
		}
		// If the file no longer exists, the ImageView is cleared, so a recycled row does not keep
		// its earlier picture.
		if (owner.stickerFiles.get(position).exists()) {
			Uri imageUri = Uri.fromFile(owner.stickerFiles.get(position));
			// Uri.fromFile percent-encodes characters such as spaces, and decoding turns "%20"
			// back into a space before the string is passed on.
			String imageUriStr = Uri.decode(imageUri.toString());
			if (picture != null) {
				f_2.a().a(imageUriStr, picture, owner.imageLoader);
			}
		} else if (picture != null) {
			picture.setImageDrawable(null);
		}

		return convertView;
	}

}
