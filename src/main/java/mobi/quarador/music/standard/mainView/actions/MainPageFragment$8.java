/*
 * Click handler that opens NotzzUploadActivity from the activity stored in SharingPagerManager
 * rather than the fragment's own, so that static must be set before the click.
 */
package mobi.quarador.music.standard.mainView.actions;

import android.content.Intent;
import android.view.View;

import mobi.quarador.music.standard.NotzzUploadActivity;

final class MainPageFragment$8 implements View.OnClickListener {

    final MainPageFragment fragment;

    MainPageFragment$8(final MainPageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(SharingPagerManager.activity, NotzzUploadActivity.class);
        SharingPagerManager.activity.startActivity(intent);
    }
}
