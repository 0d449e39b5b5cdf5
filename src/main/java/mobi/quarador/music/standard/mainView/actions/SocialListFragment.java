/*
 * Shows social items in a ListView with a hidden footer row, stores the list in
 * SharingPagerManager.listView and calls fetchSocialData. When scrolling comes to rest with the
 * final row on screen, it passes the footer to SharingPagerManager.loadMoreItems. A fling is
 * handled as in the gallery, switching banner auto refresh off once.
 */
package mobi.quarador.music.standard.mainView.actions;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import quarador.android.a032brycevine.R;

import mobi.quarador.music.standard.ads.BannerAd;

public final class SocialListFragment
    extends Fragment
    implements AbsListView.OnScrollListener
{
    private View footerView;
    private int lastVisibleItem, totalItemCount;

    public final View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle)
    {
        View view = inflater.inflate(R.layout.notzz_list_fragment, group, false);
        footerView = View.inflate(getActivity(), R.layout.notzz_footer_layout, null);
        footerView.setVisibility(View.GONE);
        SharingPagerManager.listView = (ListView)view.findViewById(R.id.social_media_list);
        // Color 0 is fully transparent, so tapped rows show no selector highlight.
        SharingPagerManager.listView.setSelector(new ColorDrawable(0));
        // The footer is one extra row, so totalItemCount includes it.
        SharingPagerManager.listView.addFooterView(footerView);
        SharingPagerManager.listView.setOnScrollListener(this);
        SharingPagerManager.fetchSocialData();
        return view;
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
        // 0 is SCROLL_STATE_IDLE. Equality means the footer row is visible: a first item of 15
        // plus 5 visible gives 20, which matches 19 items plus the footer.
        case 0:
            if(totalItemCount == lastVisibleItem)
                SharingPagerManager.loadMoreItems(footerView);
            break;
        // 2 is SCROLL_STATE_FLING.
        case 2:
            SharingPagerManager.flinging = true;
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
