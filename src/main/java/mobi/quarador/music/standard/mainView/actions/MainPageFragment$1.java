/*
 * Click handler that records page 1 as the selected page in SharingPagerManager, then replaces
 * whatever is in the fragment container with a new SocialListFragment and commits.
 */
package mobi.quarador.music.standard.mainView.actions;

import android.view.View;

final class MainPageFragment$1 implements View.OnClickListener {

    final MainPageFragment fragment;

    MainPageFragment$1(final MainPageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        SharingPagerManager.selectedPage = 1;
        fragment.getFragmentManager().beginTransaction().replace(quarador.android.a032brycevine.R.id.notzz_fragment_container, new SocialListFragment()).commit();
    }
}
