package mobi.quarador.music.standard.articon;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Provides the pages to be shown for each of the articon folders
 */
final class StickerPagerAdapter extends PagerAdapter {
	
	// A list containing the grid for each of the pages
	List<ArticonGrid> items;
	
	/**
	 * Constructor for the page provider
	 * 
	 * @param items A list of ArticonGrid items, one for each page
	 */
	public StickerPagerAdapter(List<ArticonGrid> items) 
	{
		this.items = items;
	}
	
	/**
	 * Returns the number of pages of articons
	 */
	@Override
	public final int getCount() 
	{
		// There is one page per grid, and the recent grid counts as one.
		return items.size();
	}
	
	/**
	 * Adds the view of the given page to the container
	 */
	@Override
	public final Object instantiateItem(ViewGroup container, int position) 
	{
		// Each grid's own view is reused rather than rebuilt. It is inserted at child index 0.
		View view = items.get(position).view;
		container.addView(view, 0);
		return view;
	}
	
	@Override
	public final void destroyItem(ViewGroup container, int position, Object object) 
	{
		container.removeView((View) object);
	}
	
	@Override
	public final boolean isViewFromObject(View view, Object object) 
	{
		// The page key is the view itself, so identity comparison is enough.
		return object == view;
	}
}
