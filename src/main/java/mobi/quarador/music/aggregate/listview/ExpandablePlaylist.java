/*
 * Adds nothing to ExpandableListView; the three constructors pass straight through, so the view
 * can be built in code or inflated from XML with attributes and a default style.
 */
package mobi.quarador.music.aggregate.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * The playlist view (layouts' R.id.content and R.id.content_search); a plain ExpandableListView.
 */
public class ExpandablePlaylist extends ExpandableListView {
	public ExpandablePlaylist(Context context) {
		super(context);
	}

	public ExpandablePlaylist(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ExpandablePlaylist(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}
