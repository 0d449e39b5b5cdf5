/*
 * Holds one comment row's child views so CommentAdapter.getView looks them up only at inflation;
 * it is stored as the row's tag and read back on recycle.
 */
package mobi.quarador.music.standard.util.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

final class CommentViewHolder {
	final CommentAdapter adapter;
	LinearLayout layout;
	LinearLayout deleteLayout;
	ImageView icon;
	ImageView artIcon;
	TextView nameView;
	TextView messageView;
	TextView timeView;
	
	CommentViewHolder(CommentAdapter commentadapter) {
		super();
		adapter = commentadapter;
	}
}
