/*
 * Builds the gallery page as a four-column asymmetric grid, stores that grid in the static
 * SharingPagerManager.gridView, and registers itself for taps and scrolls before asking
 * SharingPagerManager.fetchSocialData to fill it. A tap on a valid position stores the matching
 * socialMediaList entry as SharingPagerManager.currentBean and then opens NotzzSinglePageActivity.
 * A fling sets the shared flinging flag and, while the saved preference says auto refresh is on,
 * turns banner auto refresh off.
 */
package mobi.quarador.music.standard.mainView.actions;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.felipecsl.asymmetricgridview.library.widget.AsymmetricGridView;

import quarador.android.a032brycevine.R;

import mobi.quarador.music.standard.NotzzSinglePageActivity;
import mobi.quarador.music.standard.ads.BannerAd;

public final class GalleryFragment
    extends Fragment
    implements AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener
{
    private int lastVisibleItem, totalItemCount;

    public final View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle)
    {
        View view = inflater.inflate(R.layout.notzz_gallery_fragment, group, false);
        // The grid lives in a static field shared with SharingPagerManager, so each new
        // onCreateView replaces the one used before.
        SharingPagerManager.gridView = (AsymmetricGridView)view.findViewById(R.id.listView);
        SharingPagerManager.gridView.setRequestedColumnCount(4);
        // SharingPagerManager.activity is the context for converting 1 dp to pixels, so the gap
        // between cells scales with screen density.
        SharingPagerManager.gridView.setRequestedHorizontalSpacing(com.felipecsl.asymmetricgridview.library.Utils.dpToPx(SharingPagerManager.activity, 1.0F));
        SharingPagerManager.gridView.setOnItemClickListener(this);
        SharingPagerManager.gridView.setOnScrollListener(this);
        SharingPagerManager.fetchSocialData();
        return view;
    }

    public final void onItemClick(AdapterView<?> adapterview, View view, int i, long l)
    {
        (new StringBuilder("onItemClick: position = ")).append(i).append(", socialMediaListForBatch.size() = ").append(SharingPagerManager.visibleSocialList.size()).append(", socialMediaList.size() = ").append(SharingPagerManager.socialMediaList.size());
        // Positions are checked against socialMediaList, not visibleSocialList: with 10 entries,
        // only positions 0 to 9 open a page.
        if(i >= 0 && i < SharingPagerManager.socialMediaList.size())
        {
            // currentBean is set before startActivity, so it already holds the tapped entry when
            // the new activity starts.
            SharingPagerManager.currentBean = SharingPagerManager.socialMediaList.get(i);
            Intent intent = new Intent(SharingPagerManager.activity, NotzzSinglePageActivity.class);
            SharingPagerManager.activity.startActivity(intent);
        }
    }

    public final void onScroll(AbsListView abslistview, int i, int j, int k)
    {
        lastVisibleItem = i + j;
        totalItemCount = k;
    }

    public final void onScrollStateChanged(AbsListView abslistview, int i)
    {
        switch(i)
        {
        // The stored flag makes this switch auto refresh off only once, and MainPageChangeListener
        // turns it back on.
        case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
            SharingPagerManager.flinging = true;
            // A missing preference counts as enabled, and it is written false only when a banner
            // exists.
            if(SharingPagerManager.prefs.getBoolean("isAutorefreshEnabled", true))
            {
                BannerAd bannerAd = SharingPagerManager.app.appModel;
                if(bannerAd != null)
                {
                    bannerAd.setAutoRefresh(false);
                    SharingPagerManager.prefs.edit().putBoolean("isAutorefreshEnabled", false).commit();
                }
            }
            break;
        default:
            break;
        }
    }
}
