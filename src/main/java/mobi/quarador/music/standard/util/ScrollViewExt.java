/*
 * ScrollView subclass with ScrollView's three constructors that stores a Marker set through
 * setScrollViewListener.
 */
package mobi.quarador.music.standard.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import mobi.quarador.music.resource.Marker;

public class ScrollViewExt extends ScrollView {

	private Marker scrollListener = null;

	public ScrollViewExt(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ScrollViewExt(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrollViewExt(Context context) {
		super(context);
	}

	/**
	 * Replaces any earlier listener; null is accepted.
	 */
	public void setScrollViewListener(Marker scrollViewListener) {
		this.scrollListener = scrollViewListener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
	}
}
