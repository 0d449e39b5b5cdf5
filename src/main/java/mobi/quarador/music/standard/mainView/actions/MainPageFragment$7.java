/*
 * Click handler that records page 2 as the selected page, then replaces the fragment container's
 * content with a new GalleryFragment and commits.
 */
package mobi.quarador.music.standard.mainView.actions;

import android.view.View;

final class MainPageFragment$7 implements View.OnClickListener{

    final MainPageFragment fragment;

    MainPageFragment$7(final MainPageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        SharingPagerManager.selectedPage = 2;
        fragment.getFragmentManager().beginTransaction().replace(quarador.android.a032brycevine.R.id.notzz_fragment_container, new GalleryFragment()).commit();
    }
}
