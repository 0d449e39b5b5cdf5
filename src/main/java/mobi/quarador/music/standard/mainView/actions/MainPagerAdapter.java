/*
 * Feeds the view pager one MainPageFragment per entry of the static
 * SharingPagerManager.songImageList, so the page count and each page's position both come from
 * that shared list.
 */
package mobi.quarador.music.standard.mainView.actions;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public final class MainPagerAdapter extends FragmentPagerAdapter {
	final SharingPagerManager owner;

	public MainPagerAdapter(SharingPagerManager sharingPagerManager, FragmentManager fm) {
		super(fm);
		owner = sharingPagerManager;
	}

	@Override
	public final Fragment getItem(int position) {
		// Each page gets a fresh fragment through newInstance, which stores the position where
		// onCreate can read it.
		return MainPageFragment.newInstance(position);
	}
	
	@Override
	public final int getCount() {
		return SharingPagerManager.songImageList.size();
	}
}
