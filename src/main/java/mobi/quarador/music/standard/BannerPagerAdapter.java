/*
 * Supplies a ViewPager with pages whose views are held by ArticonGrid objects; each view is its
 * own page key, so pages are matched by identity.
 */
package mobi.quarador.music.standard;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import mobi.quarador.music.standard.articon.ArticonGrid;

final class BannerPagerAdapter extends PagerAdapter {
	/**
	 * Must be assigned before the pager asks for a count, or getCount dereferences null.
	 */
	List<ArticonGrid> pages;

	@Override
	public final int getCount() {
		return pages.size();
	}

	@Override
	public final Object instantiateItem(ViewGroup container, int position) {
		View v = pages.get(position).view;

		container.addView(v, 0);
		return v;
	}

	@Override
	public final void destroyItem(ViewGroup container, int position, Object object) {
		// Detaching the view lets the same ArticonGrid view be added again later, since a view can
		// have only one parent.
		container.removeView((View) object);
	}

	@Override
	public final boolean isViewFromObject(View view, Object object) {
		return object == view;
	}
}
