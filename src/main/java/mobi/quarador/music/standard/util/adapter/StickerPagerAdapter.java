/*
 * Supplies sticker pages: getCount is the size of the fragments list, but getItem builds a new
 * StickerFragment for each index rather than returning a list entry.
 */
package mobi.quarador.music.standard.util.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

import mobi.quarador.music.standard.util.adapter2.StickerFragment;

public final class StickerPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;
    private List<String> titles;

    public StickerPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }


    @Override
    public final Fragment getItem(int i) {
        // Index i gets titles[i - 1] for 1 to titles.size() and an empty key otherwise, and every
        // page gets total titles.size() + 1. With 3 titles, pages 0 and 4 have empty keys and
        // total is 4, so StickerFragment loads recent and default stickers there.
        return StickerFragment.newInstance(i, (i>0 && i<(titles.size()+1)) ? titles.get(i-1) : "", (titles.size() + 1));
    }

    @Override
    public final int getCount() {
        return fragments.size();
    }
}
